/*
 * Holds one homepage service card decoded by kotlinx.serialization, where every field except id
 * may be absent and so defaults to null. Its members turn these raw fields into display values by
 * passing them to shared core helpers.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.CouponClaimBadge
import tech.brarerix.tekliname.core.CouponClaimBadgeInfo
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.PriceDisplay

@Serializable
data class HomepageServiceCardDto(
    val id: Int,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    @SerialName("service_name") val serviceName: String? = null,
    @SerialName("description") val descriptionText: String? = null,
    @SerialName("description_zh") val descriptionZh: String? = null,
    @SerialName("description_ug") val descriptionUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val gallery: List<String>? = null,
    val category: String? = null,
    @SerialName("category_name") val categoryName: String? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("city_name") val cityName: String? = null,
    @SerialName("city_code") val cityCode: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val price: Double? = null,
    @SerialName("avg_rating") val avgRating: String? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class) @SerialName("order_count") val orderCount: Int? = null,
    @SerialName("distance_label") val distanceLabel: String? = null,
    @SerialName("featured_reason") val featuredReason: String? = null,
    @SerialName("is_promoted") val isPromoted: Boolean? = null,
    @SerialName("is_local") val isLocal: Boolean? = null,
    @SerialName("has_claimable_coupon") val hasClaimableCoupon: Boolean? = null,
    @SerialName("coupon_hint") val couponHint: String? = null,
    @SerialName("claim_deadline") val claimDeadline: String? = null,
) {
    // Candidates go in this order: name_zh, then name, then service_name; then name_ug; then name,
    // then service_name. A card with only service_name therefore passes that text in the first and
    // third arguments.
    fun title(lang: AppLanguage): String =
        BilingualText.pick(nameZh ?: name ?: serviceName, nameUg, name ?: serviceName, lang)

    // Same pattern as title but without service_name, and the chosen text is trimmed.
    fun summary(lang: AppLanguage): String =
        BilingualText.pick(descriptionZh ?: descriptionText, descriptionUg, descriptionText, lang).trim()

    // Entries that are only whitespace do not count, which is the same test coverUrl applies.
    val hasDisplayCover: Boolean
        get() = !coverImage?.trim().isNullOrEmpty() || gallery?.any { it.trim().isNotEmpty() } == true

    // Falls back to the first non-blank gallery image when there is no cover image.
    fun coverUrl(): String? {
        val cover = coverImage?.trim()
        // A non-blank cover wins over the gallery and is passed trimmed, so "  a.jpg " becomes
        // "a.jpg".
        if (!cover.isNullOrEmpty()) return MediaUrl.absolute(cover)
        val first = gallery?.firstOrNull { it.trim().isNotEmpty() }
        // The chosen gallery entry is passed untrimmed, and null is passed when no entry
        // qualifies.
        return MediaUrl.absolute(first)
    }

    // A card with neither category nor category_name yields an empty key.
    val categoryFilterKey: String
        get() = category?.trim()?.takeIf { it.isNotEmpty() } ?: categoryName?.trim().orEmpty()

    fun priceLabel(): String? = PriceDisplay.yuan(price)

    // The coupon fields are passed through unchanged, so CouponClaimBadge.info decides whether a
    // badge appears.
    fun claimBadge(language: AppLanguage): CouponClaimBadgeInfo? =
        CouponClaimBadge.info(hasClaimableCoupon, couponHint, claimDeadline, language)
}
