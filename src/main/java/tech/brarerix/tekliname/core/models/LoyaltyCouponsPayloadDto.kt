/*
 * Decodes a JSON items array of customer coupons; a missing key gives null, not an empty list.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCouponsPayloadDto(
    val items: List<LoyaltyCustomerCouponDto>? = null
)
