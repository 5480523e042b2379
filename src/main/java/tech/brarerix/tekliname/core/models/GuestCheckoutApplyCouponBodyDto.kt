/*
 * Holds a phone suffix and a customer coupon id, written to JSON by kotlinx.serialization under
 * the snake_case keys phone_suffix and customer_coupon_id.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestCheckoutApplyCouponBodyDto(
    @SerialName("phone_suffix")
    val phoneSuffix: String,
    @SerialName("customer_coupon_id")
    val customerCouponId: Int,
)
