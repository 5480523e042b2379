/*
 * Serializable body holding one integer coupon id, serialized under the key coupon_id.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlatformCouponClaimBodyDto(
    @SerialName("coupon_id") val couponId: Int
)
