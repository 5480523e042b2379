/*
 * Holds one immutable snapshot of the orders screen: loaded orders, chosen tab, loading flags,
 * whether more pages remain, and an optional error.
 */
package tech.brarerix.tekliname.feature.orders

import tech.brarerix.tekliname.core.models.OrderListTab
import tech.brarerix.tekliname.core.models.UserOrderItemDto

data class OrdersListUiState(
    val items: List<UserOrderItemDto> = emptyList(),
    val selectedTab: OrderListTab = OrderListTab.ALL,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
)
