/*
 * Models one music purchase record decoded from JSON, with every field defaulted so missing keys
 * still decode, plus helpers that prefer Uyghur text when the app language is UG and that text is
 * present. The companion factory builds the same shape from a catalog item, so catalog entries and
 * purchases share one display path.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class MusicPurchaseItemDto(
    val id: Int = 0,
    @SerialName("music_id") val musicId: Int? = null,
    val title: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    val artist: String? = null,
    @SerialName("artist_ug") val artistUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val url: String? = null,
    @SerialName("preview_url") val previewUrl: String? = null,
    val duration: Int? = null,
    @SerialName("price_paid")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val pricePaid: Double? = null,
    val status: String? = null,
    @SerialName("payment_method") val paymentMethod: String? = null,
    @SerialName("purchase_time") val purchaseTime: String? = null,
    @SerialName("paid_at") val paidAt: String? = null,
    @SerialName("is_free") val isFree: Boolean? = null,
) {
    /**
     * Uses titleUg only for UG when it is non-blank; otherwise title, or an empty string when
     * title is null.
     */
    fun displayTitle(lang: AppLanguage): String =
        if (lang == AppLanguage.UG && !titleUg.isNullOrBlank()) titleUg else title.orEmpty()

    fun displayArtist(lang: AppLanguage): String =
        if (lang == AppLanguage.UG && !artistUg.isNullOrBlank()) artistUg else artist.orEmpty()

    /** Trimmed full URL, falling back to the trimmed preview URL; null when both are blank. */
    fun playableUrl(): String? =
        url?.trim()?.takeIf { it.isNotEmpty() }
            ?: previewUrl?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * A missing price counts as 0.0, so pricePaid null with status null shows the badge; pricePaid
     * 0.0 with status "paid" shows it only when isFree is true.
     */
    val showsFreeBadge: Boolean
        get() = isFree == true ||
            status == "free" ||
            ((pricePaid ?: 0.0) <= 0.0 && status != "paid")

    companion object {
        // Returns null when the trimmed catalog url is empty. The id is negated, so catalog item
        // 42 gets id -42 while musicId keeps 42.
        fun fromCatalog(item: BackgroundMusicItemDto): MusicPurchaseItemDto? {
            val url = item.url.trim()
            if (url.isEmpty()) return null
            val free = item.isFree == true || (item.price ?: 0.0) <= 0.0
            return MusicPurchaseItemDto(
                id = -item.id,
                musicId = item.id,
                title = item.titleZh ?: item.name,
                titleUg = item.titleUg,
                artist = item.displayArtist(AppLanguage.ZH),
                artistUg = item.artistUg ?: item.artist,
                coverImage = item.coverImage,
                url = url,
                previewUrl = url,
                duration = item.duration,
                pricePaid = item.price,
                status = when {
                    // Checked first, so a free item that is also owned gets status "free", not
                    // "owned".
                    free -> "free"
                    item.isOwned == true -> "owned"
                    else -> "catalog"
                },
                isFree = free,
            )
        }
    }
}
