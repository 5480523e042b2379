/*
 * Holds one entry of a service listing as decoded from JSON, with snake_case keys mapped to
 * properties and every field but id optional. Numeric price, rating and distance values go through
 * FlexibleNullableDoubleSerializer. The helper methods turn the raw fields into display text for a
 * chosen AppLanguage. Localization goes to LocalizedField, coupon badges to CouponClaimBadge, and
 * distance formatting to FeedPresentation.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CouponClaimBadge
import tech.brarerix.tekliname.core.CouponClaimBadgeInfo
import tech.brarerix.tekliname.core.LocalizedField
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.feature.feed.FeedPresentation

@Serializable
data class ServiceListItemDto(
    val id: Int,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    val description: String? = null,
    @SerialName("description_zh") val descriptionZh: String? = null,
    @SerialName("description_ug") val descriptionUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("cover_image_url") val coverImageUrl: String? = null,
    @Serializable(FlexibleNullableDoubleSerializer::class)
    val price: Double? = null,
    @SerialName("base_price")
    @Serializable(FlexibleNullableDoubleSerializer::class)
    val basePrice: Double? = null,
    @Serializable(FlexibleNullableDoubleSerializer::class)
    val rating: Double? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("merchant_name_zh") val merchantNameZh: String? = null,
    @SerialName("merchant_name_ug") val merchantNameUg: String? = null,
    val merchant: PackageMerchantSummaryDto? = null,
    @SerialName("distance_km")
    @Serializable(FlexibleNullableDoubleSerializer::class)
    val distanceKm: Double? = null,
    @SerialName("merchant_latitude") val merchantLatitude: Double? = null,
    @SerialName("merchant_longitude") val merchantLongitude: Double? = null,
    @SerialName("has_claimable_coupon") val hasClaimableCoupon: Boolean? = null,
    @SerialName("coupon_hint") val couponHint: String? = null,
    @SerialName("claim_deadline") val claimDeadline: String? = null,
) {
    // Prefers the top-level merchant coordinate and falls back to the nested merchant summary.
    // Only distanceLabel reads these two values.
    private val resolvedMerchantLatitude: Double?
        get() = merchantLatitude ?: merchant?.latitude

    private val resolvedMerchantLongitude: Double?
        get() = merchantLongitude ?: merchant?.longitude

    fun claimBadge(language: AppLanguage): CouponClaimBadgeInfo? =
        CouponClaimBadge.info(hasClaimableCoupon, couponHint, claimDeadline, language)

    // The Chinese slot gets nameZh, or name when nameZh is null, so a missing translation still
    // shows the plain name. The two description and merchant-name methods below follow the same
    // pattern.
    fun displayName(lang: AppLanguage): String =
        LocalizedField.pick(nameZh ?: name, nameUg, fallback = name, lang = lang)

    fun merchantDisplayName(lang: AppLanguage): String =
        LocalizedField.pick(merchantNameZh ?: merchantName, merchantNameUg, fallback = merchantName, lang = lang)

    fun displayDescription(lang: AppLanguage): String =
        LocalizedField.pick(descriptionZh ?: description, descriptionUg, fallback = description, lang = lang)

    // coverImage wins over coverImageUrl when both are present, and hasCustomCover checks that
    // same choice.
    fun coverUrl(): String? = MediaUrl.absolute(coverImage ?: coverImageUrl)

    fun hasCustomCover(): Boolean {
        // Lowercasing makes the placeholder check case-insensitive: "/media/Default-Service.png"
        // counts as not custom.
        val url = (coverImage ?: coverImageUrl).orEmpty().lowercase()
        return url.isNotEmpty() && !url.contains("default-service")
    }

    fun priceLabel(lang: AppLanguage): String {
        // A missing price falls back to basePrice, and when both are null the value is 0. Zero or
        // negative values show the localized free label.
        val value = price ?: basePrice ?: 0.0
        if (value <= 0) {
            return LocalizedField.pick(
                "免费",
                "ھەقسىز",
                "Тегін",
                "Акысыз",
                "Bepul",
                lang = lang,
            )
        }
        // toInt truncates instead of rounding, so 49.9 becomes "¥49".
        return "¥${value.toInt()}"
    }

    // The API-supplied distance and the merchant and user coordinates all go to
    // resolvedDistanceKm. The user coordinates default to null when the caller omits them.
    fun distanceLabel(
        lang: AppLanguage,
        userLatitude: Double? = null,
        userLongitude: Double? = null,
    ): String? = FeedPresentation.feedDistanceLabel(
        FeedPresentation.resolvedDistanceKm(
            apiDistanceKm = distanceKm,
            itemLatitude = resolvedMerchantLatitude,
            itemLongitude = resolvedMerchantLongitude,
            userLatitude = userLatitude,
            userLongitude = userLongitude,
        ),
        lang,
    )
}
