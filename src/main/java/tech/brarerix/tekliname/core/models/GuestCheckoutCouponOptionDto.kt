/*
 * Decodes a coupon option with a required id, while status, discount and the nested coupon default
 * to null when the JSON leaves them out.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class GuestCheckoutCouponOptionDto(
    val id: Int,
    val status: String? = null,
    val discount: Double? = null,
    val coupon: LoyaltyCouponDto? = null,
)
