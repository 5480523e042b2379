/*
 * Carries a claimed customer coupon, read from the customer_coupon key; null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyClaimCouponPayloadDto(
    @SerialName("customer_coupon") val customerCoupon: LoyaltyCustomerCouponDto? = null,
)
