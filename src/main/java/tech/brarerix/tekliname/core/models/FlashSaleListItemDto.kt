/*
 * Decodes one flash-sale list entry from JSON, mapping snake_case keys to camelCase fields. The
 * id, prices, target id and distance pass through flexible serializers. The methods turn the raw
 * values into display strings.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.PriceDisplay

/**
 * Every property except id has a null default, so keys missing from the JSON decode to null
 * instead of failing; id is required.
 */
@Serializable
data class FlashSaleListItemDto(
    @Serializable(with = FlexibleStringIdSerializer::class)
    val id: String,
    val title: String? = null,
    val subtitle: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("banner_image") val bannerImage: String? = null,
    @SerialName("sale_price") @Serializable(with = FlexibleNullableDoubleSerializer::class) val salePrice: Double? = null,
    @SerialName("original_price") @Serializable(with = FlexibleNullableDoubleSerializer::class) val originalPrice: Double? = null,
    val discount: String? = null,
    @SerialName("target_type") val targetType: String? = null,
    @SerialName("target_id") @Serializable(with = FlexibleNullableIntSerializer::class) val targetId: Int? = null,
    @SerialName("distance_km") @Serializable(with = FlexibleNullableDoubleSerializer::class) val distanceKm: Double? = null,
    @SerialName("is_hot") val isHot: Boolean? = null,
) {
    /** Absolute URL of the cover image, falling back to the banner image. */
    fun coverUrl(): String? = MediaUrl.absolute(coverImage ?: bannerImage)

    /**
     * Formatting, and what a null price yields, are left to PriceDisplay.yuan.
     */
    fun salePriceLabel(): String? = PriceDisplay.yuan(salePrice)

    fun originalPriceLabel(): String? = PriceDisplay.yuan(originalPrice)

    /**
     * Rounds to one decimal in the default locale, so 2.36 gives "2.4 km"; a null distance gives
     * null.
     */
    fun distanceLabel(): String? = distanceKm?.let { "%.1f km".format(it) }
}
