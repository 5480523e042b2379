/*
 * Pairs badge text with an urgent flag that CouponClaimBadge sets only when a countdown is shown.
 */
package tech.brarerix.tekliname.core

data class CouponClaimBadgeInfo(
    val text: String,
    val urgent: Boolean,
)
