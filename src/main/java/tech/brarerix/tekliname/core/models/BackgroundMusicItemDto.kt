/*
 * Holds one background-music track decoded from JSON, where every field except id, name and url
 * defaults to null when absent. Its helpers turn the nullable purchase flags into lock decisions,
 * format the price, and choose a title, artist or category name for an AppLanguage, falling back
 * from Uyghur to Chinese to the plain fields.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class BackgroundMusicItemDto(
    val id: Int,
    val name: String,
    val url: String,
    val artist: String? = null,
    @SerialName("artist_zh") val artistZh: String? = null,
    @SerialName("artist_ug") val artistUg: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val duration: Int? = null,
    @SerialName("category_id") val categoryId: Int? = null,
    @SerialName("category_name_zh") val categoryNameZh: String? = null,
    @SerialName("category_name_ug") val categoryNameUg: String? = null,
    @SerialName("is_free") val isFree: Boolean? = null,
    @SerialName("requires_purchase") val requiresPurchase: Boolean? = null,
    @SerialName("is_owned") val isOwned: Boolean? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val price: Double? = null,
) {
    /** Selectable when not paywalled (or already owned / free) and a playable URL exists. */
    val canSelect: Boolean
        get() = (requiresPurchase != true || isOwned == true || isFree == true) && url.isNotBlank()

    /**
     * This is the purchase condition of canSelect negated, without the URL check, and a null flag
     * counts as false.
     */
    fun isLocked(): Boolean = requiresPurchase == true && isOwned != true && isFree != true

    fun displayPrice(): String {
        val p = price ?: 0.0
        // The price is truncated, not rounded: 12.9 shows as ¥12, 0.5 shows as ¥0, and null or
        // non-positive prices give an empty string.
        return if (p > 0) "¥${p.toInt()}" else ""
    }

    fun displayTitle(lang: AppLanguage): String =
        if (lang == AppLanguage.UG && !titleUg.isNullOrBlank()) {
            titleUg.orEmpty()
        } else {
            titleZh?.takeIf { it.isNotBlank() } ?: name
        }

    fun displayArtist(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) {
            val ug = artistUg?.trim().orEmpty()
            if (ug.isNotEmpty()) return ug
        }
        val zh = artistZh?.trim().orEmpty()
        if (zh.isNotEmpty()) return zh
        // Trimmed values only; ends at an empty string, never null.
        return artist?.trim().orEmpty()
    }

    fun displayCategoryName(lang: AppLanguage): String? {
        val zh = categoryNameZh?.trim().orEmpty()
        val ug = categoryNameUg?.trim().orEmpty()
        // Only UG prefers Uyghur; otherwise Chinese wins, then Uyghur, and null comes back when
        // both are blank.
        return if (lang == AppLanguage.UG && ug.isNotEmpty()) ug else zh.takeIf { it.isNotEmpty() } ?: ug.takeIf { it.isNotEmpty() }
    }
}
