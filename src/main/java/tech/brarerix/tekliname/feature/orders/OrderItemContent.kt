/*
 * Renders one order row in a lazy list and starts the next page load when that row is the last
 * loaded order. Each call reads the entry at the index as a UserOrderItemDto and shows it in
 * HistoryCard with the shared current time. It then compares the entry's orderId with the last
 * item in the UI state's list.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import java.time.Instant
import kotlin.collections.lastOrNull
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserOrderItemDto

internal class OrderItemContent(
    private val items: List<Any?>,
    private val language: AppLanguage,
    private val onOpenDetail: (String) -> Unit,
    private val vm: OrdersListViewModel,
    private val listNow: MutableState<Instant>,
    private val state: State<OrdersListUiState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if the entry at this index is not a UserOrderItemDto.
        val item = items[index] as UserOrderItemDto
        val now = listNow.value

        // The click action is remembered per callback and item, so recomposition reuses it instead
        // of creating a new one.
        HistoryCard(
            order = item,
            language = language,
            listNow = now,
            onClick = remember(onOpenDetail, item) { OpenDetailAction(onOpenDetail, item) },
        )

        val orderId = item.orderId
        // The row counts as last only when its orderId matches the state's final item; an empty
        // state list gives null and never matches.
        val isLast = orderId == state.value.items.lastOrNull()?.orderId

        // Reaching the last loaded order triggers loading the next page.
        if (isLast) {
            // Keyed by orderId, the effect runs once for each distinct last order and starts again
            // when a later page makes a new order last.
            LaunchedEffect(orderId, remember(vm) { LoadMoreEffect(vm) })
        }
    }
}
