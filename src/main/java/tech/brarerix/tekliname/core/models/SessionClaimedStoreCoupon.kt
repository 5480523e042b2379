/*
 * Holds one claimed store coupon: its two ids, two label strings and name.
 */
package tech.brarerix.tekliname.core.models

data class SessionClaimedStoreCoupon(
    val customerCouponId: Int,
    val couponId: Int,
    val valueLabel: String,
    val thresholdLabel: String,
    val name: String
)
