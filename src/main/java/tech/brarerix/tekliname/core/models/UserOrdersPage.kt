/*
 * Holds one loaded page of user orders and whether more follow.
 */
package tech.brarerix.tekliname.core.models

data class UserOrdersPage(
    val items: List<UserOrderItemDto>,
    val hasMore: Boolean,
)
