package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** Result of claiming a platform coupon: the claimed card, or the reason it was not given. */
@Serializable
data class PlatformCouponClaimResultDto(
    val success: Boolean = false,
    val claimed: PlatformCouponCardDto? = null,
    val message: String? = null,
)
