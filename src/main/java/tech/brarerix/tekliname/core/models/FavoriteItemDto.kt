/*
 * Carries one favorited object decoded from snake_case JSON keys, and derives display strings for
 * its cover image and its price.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class FavoriteItemDto(
    val id: Int,
    @SerialName("favorite_type") val favoriteType: String = "template",
    @SerialName("object_id") val objectId: Int,
    @SerialName("object_name") val objectName: String? = null,
    @SerialName("object_description") val objectDescription: String? = null,
    @SerialName("object_image") val objectImage: String? = null,
    @SerialName("object_price") val objectPrice: Double? = null,
    @SerialName("object_category") val objectCategory: String? = null,
    @SerialName("is_free") val isFree: Boolean? = null,
    @SerialName("price_text") val priceText: String? = null,
) {
    fun coverUrl(): String = MediaUrl.absolute(objectImage).orEmpty()

    /**
     * Checks the free flag first, then a non-blank server price text, then the numeric price: 12.5
     * gives ¥12.50, while a null, zero or negative price falls back to the free label.
     */
    fun resolvedPriceText(): String {
        if (isFree == true) return "免费"
        if (!priceText.isNullOrBlank()) return priceText
        val p = objectPrice ?: 0.0
        return if (p > 0) "¥%.2f".format(p) else "免费"
    }
}
