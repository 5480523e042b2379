/*
 * Holds one package record decoded by kotlinx.serialization: snake_case keys map to camelCase
 * fields, the price, discount and distance fields are read through
 * FlexibleNullableDoubleSerializer, and every field except id may be absent. The methods turn
 * these raw fields into values ready to show. Media paths go through MediaUrl.absolute, with a
 * fallback to the merchant's cover. Text is trimmed, and blank text becomes null. Prices are
 * formatted by PriceDisplay.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.PriceDisplay

/** Paket layanan terbungkus. */
@Serializable
data class PackageDetailDto(
    val id: Int,
    val name: String? = null,
    val description: String? = null,
    @SerialName("detailed_description") val detailedDescription: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val gallery: List<String>? = null,
    @SerialName("video_url") val videoUrl: String? = null,
    @SerialName("original_price") @Serializable(with = FlexibleNullableDoubleSerializer::class) val originalPrice: Double? = null,
    @SerialName("package_price") @Serializable(with = FlexibleNullableDoubleSerializer::class) val packagePrice: Double? = null,
    @SerialName("discount_percentage") @Serializable(with = FlexibleNullableDoubleSerializer::class) val discountPercentage: Double? = null,
    @SerialName("order_count") val orderCount: Int? = null,
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("distance_km") @Serializable(with = FlexibleNullableDoubleSerializer::class) val distanceKm: Double? = null,
    @SerialName("valid_period") val validPeriod: Int? = null,
    @SerialName("max_usage") val maxUsage: Int? = null,
    @SerialName("min_advance_booking") val minAdvanceBooking: Int? = null,
    @SerialName("limited_quantity") val limitedQuantity: Int? = null,
    @SerialName("sold_quantity") val soldQuantity: Int? = null,
    @SerialName("terms_and_conditions") val termsAndConditions: String? = null,
    @SerialName("cancellation_policy") val cancellationPolicy: String? = null,
    val merchant: PackageMerchantSummaryDto? = null,
    @SerialName("included_services") val includedServices: List<PackageIncludedServiceDto>? = null,
) {
    val merchantId: Int? get() = merchant?.id

    /** The package price in fen, as quotes carry it. */
    val priceFen: Int? get() = packagePrice?.let { Math.round(it * 100).toInt() }

    // Falls back to the merchant's cover only when MediaUrl.absolute returns null for the
    // package's own cover.
    fun coverUrl(): String? =
        MediaUrl.absolute(coverImage) ?: MediaUrl.absolute(merchant?.coverImage)

    // Gallery entries that MediaUrl.absolute maps to null are dropped. If none remain, the result
    // is just the cover URL, or an empty list when that is null too.
    fun galleryUrls(): List<String> {
        val list = gallery.orEmpty().mapNotNull { MediaUrl.absolute(it) }
        if (list.isNotEmpty()) return list
        return listOfNotNull(coverUrl())
    }

    // Returns null for empty or whitespace-only text so callers can hide the section; for example,
    // "  Spa  " becomes "Spa". The next three methods follow the same rule.
    fun summaryText(): String? = description?.trim()?.takeIf { it.isNotBlank() }

    fun detailedText(): String? = detailedDescription?.trim()?.takeIf { it.isNotBlank() }

    fun termsText(): String? = termsAndConditions?.trim()?.takeIf { it.isNotBlank() }

    fun cancellationText(): String? = cancellationPolicy?.trim()?.takeIf { it.isNotBlank() }

    // Returns an empty string whenever PriceDisplay.yuan returns null.
    fun priceLabel(): String = PriceDisplay.yuan(packagePrice).orEmpty()

    fun originalPriceLabel(): String = PriceDisplay.yuan(originalPrice).orEmpty()

    // A null, zero or negative discount gives null. Positive values are truncated toward zero, so
    // 15.9 gives 15.
    fun discountPercentInt(): Int? = discountPercentage?.takeIf { it > 0 }?.toInt()

    // A null serviceId counts as 0 and is skipped. A null list, or one with no positive id, gives
    // null.
    fun firstBookableServiceId(): Int? =
        includedServices?.firstOrNull { (it.serviceId ?: 0) > 0 }?.serviceId
}
