/*
 * Holds one homepage host card parsed from snake_case JSON, where every field but id may be
 * missing, and derives display values: a title, an absolute portrait URL and a price label.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.PriceDisplay

@Serializable
data class HomepageHostCardDto(
    val id: Int,
    @SerialName("display_name") val displayName: String? = null,
    val city: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("featured_reason") val featuredReason: String? = null,
    @SerialName("price_min")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val priceMin: Double? = null,
    @SerialName("is_local") val isLocal: Boolean? = null,
) {
    /**
     * A blank name such as "  " trims to empty, so id 12 gives "#12".
     */
    fun title(): String = displayName?.trim().orEmpty().ifEmpty { "#$id" }

    fun portraitUrl(): String? {
        val avatar = avatarUrl?.trim().orEmpty()
        // A blank avatar counts as missing; the cover is passed untrimmed and may be null.
        return if (avatar.isNotEmpty()) MediaUrl.absolute(avatar) else MediaUrl.absolute(coverImage)
    }

    /**
     * Null whenever PriceDisplay.yuan returns null.
     */
    fun priceFromLabel(): String? = PriceDisplay.yuan(priceMin)?.let { "${it}起" }
}
