package tech.brarerix.tekliname.feature.orders

import tech.brarerix.tekliname.core.models.UserOrderItemDto

/**
 * Click action that passes the held order's orderId to the detail callback each time it is
 * invoked.
 */
internal class OpenDetailAction(
    private val onOpenDetail: (String) -> Unit,
    private val order: UserOrderItemDto,
) : () -> Unit {
    override fun invoke() {
        onOpenDetail(order.orderId)
    }
}
