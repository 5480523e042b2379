/*
 * Models one package entry from a list response and turns its raw fields into display values.
 * Decoding uses kotlinx.serialization; the helper methods only pass fields to MediaUrl,
 * PriceDisplay, CouponClaimBadge and FeedPresentation, so they can be called in any order.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CouponClaimBadge
import tech.brarerix.tekliname.core.CouponClaimBadgeInfo
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.PriceDisplay
import tech.brarerix.tekliname.feature.feed.FeedPresentation

/**
 * Only id is required; every other field defaults to null, so objects missing those keys still
 * decode.
 */
@Serializable
data class PackageListItemDto(
    val id: Int,
    val name: String? = null,
    val description: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("original_price") @Serializable(with = FlexibleNullableDoubleSerializer::class) val originalPrice: Double? = null,
    @SerialName("package_price") @Serializable(with = FlexibleNullableDoubleSerializer::class) val packagePrice: Double? = null,
    @SerialName("order_count") val orderCount: Int? = null,
    @SerialName("distance_km") @Serializable(with = FlexibleNullableDoubleSerializer::class) val distanceKm: Double? = null,
    val merchant: PackageMerchantSummaryDto? = null,
    @SerialName("has_claimable_coupon") val hasClaimableCoupon: Boolean? = null,
    @SerialName("coupon_hint") val couponHint: String? = null,
    @SerialName("claim_deadline") val claimDeadline: String? = null,
) {
    /**
     * Whether a badge appears is decided inside CouponClaimBadge.info from the three coupon
     * fields.
     */
    fun claimBadge(language: AppLanguage): CouponClaimBadgeInfo? =
        CouponClaimBadge.info(hasClaimableCoupon, couponHint, claimDeadline, language)

    /** 包为空时用商家主图。 */
    fun coverUrl(): String? = MediaUrl.absolute(coverImage) ?: merchant?.coverImage.let(MediaUrl::absolute)

    /**
     * Reads only the merchant's image, never the package's own.
     */
    fun merchantCoverUrl(): String? = MediaUrl.absolute(merchant?.coverImage)

    /**
     * Both price labels pass possibly null amounts straight to PriceDisplay.yuan.
     */
    fun priceLabel(): String? = PriceDisplay.yuan(packagePrice)

    fun originalPriceLabel(): String? = PriceDisplay.yuan(originalPrice)

    /**
     * Combines the server's distanceKm with the merchant and optional user coordinates before
     * formatting for lang.
     */
    fun distanceLabel(lang: AppLanguage, userLatitude: Double? = null, userLongitude: Double? = null): String? =
        FeedPresentation.feedDistanceLabel(
            FeedPresentation.resolvedDistanceKm(
                distanceKm,
                merchant?.latitude,
                merchant?.longitude,
                userLatitude,
                userLongitude,
            ),
            lang,
        )
}
