/*
 * Decodes a homepage merchant card from snake_case JSON and derives a display title, a brand image
 * URL and a coupon claim badge from its optional fields.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CouponClaimBadge
import tech.brarerix.tekliname.core.CouponClaimBadgeInfo
import tech.brarerix.tekliname.core.MediaUrl

/**
 * Only id lacks a default, so it is the one key the JSON must contain.
 */
@Serializable
data class HomepageMerchantCardDto(
    val id: Int,
    val name: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    val city: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
    @SerialName("featured_reason") val featuredReason: String? = null,
    @SerialName("is_local") val isLocal: Boolean? = null,
    @SerialName("has_claimable_coupon") val hasClaimableCoupon: Boolean? = null,
    @SerialName("coupon_hint") val couponHint: String? = null,
    @SerialName("claim_deadline") val claimDeadline: String? = null,
) {
    fun claimBadge(language: AppLanguage): CouponClaimBadgeInfo? =
        CouponClaimBadge.info(hasClaimableCoupon, couponHint, claimDeadline, language)

    /**
     * Falls back from trimmed displayName to trimmed name to "#" plus id; for example, displayName
     * "  ", name null and id 42 give "#42".
     */
    fun title(): String = displayName?.trim().orEmpty().ifEmpty { name?.trim().orEmpty() }
        .ifEmpty { "#$id" }

    fun brandImageUrl(): String? {
        val logo = logoUrl?.trim().orEmpty()
        // A blank logo falls through, and coverImage is then passed untrimmed and possibly null.
        if (logo.isNotEmpty()) return MediaUrl.absolute(logo)

        return MediaUrl.absolute(coverImage)
    }
}
