/*
 * Models the two kinds of home-screen pass-code entries, coupons and orders, each exposing a title
 * and an optional merchant logo.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.UserOrderItemDto
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr

internal sealed class HomePassCodeItem {
    abstract val title: String
    abstract val merchantLogo: String?

    data class Coupon(
        val merchantId: Int,
        val customerCouponId: Int,
        override val title: String,
        override val merchantLogo: String?,
    ) : HomePassCodeItem()

    data class Order(
        val hint: ConsumerOrderQr.Hint,
        val seed: UserOrderItemDto?,
    ) : HomePassCodeItem() {
        // The title and logo are read from the hint on each access rather than stored.
        override val title: String get() = hint.title
        override val merchantLogo: String? get() = hint.merchantLogo
    }
}
