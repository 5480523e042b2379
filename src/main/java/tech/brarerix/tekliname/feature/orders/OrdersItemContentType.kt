/*
 * Turns a list index into a content type by passing the tab stored at that index to the given
 * function; an index outside the list throws.
 */
package tech.brarerix.tekliname.feature.orders

import tech.brarerix.tekliname.core.models.OrderListTab

private class OrdersItemContentType(
    private val contentType: (OrderListTab) -> Any?,
    private val items: List<OrderListTab>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
