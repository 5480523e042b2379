/*
 * Builds the scrolling body of the orders screen as one lazy column with 16 dp padding and 12 dp
 * gaps. Rows come in a fixed order: the walk-in card when showWalkInCard is true, then one history
 * card per order in the UI state, then a spinner row while another page loads. The list, the
 * walk-in session and the clock are read through .value during composition, so a change to any of
 * them recomposes the list.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Instant
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession

/** `PullToRefreshBox` içeriği: walk-in kartı, sipariş kartları ve sayfa yükleme göstergesi. */
internal class OrdersListPullToRefreshContent(
    private val showWalkInCard: Boolean,
    private val language: AppLanguage,
    private val onOpenWalkIn: (String, String) -> Unit,
    private val state: State<OrdersListUiState>,
    private val onOpenDetail: (String) -> Unit,
    private val vm: OrdersListViewModel,
    private val walkInActive: MutableState<WalkInActiveSession?>,
    private val listNow: MutableState<Instant>,
) {
    @Composable
    operator fun invoke(
        scope: BoxScope,
    ) {
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (showWalkInCard) {
                // Keys in one lazy column must be unique, so no orderId in the list may equal this
                // fixed string.
                item(key = "walk_in_active") {
                    WalkInActiveCard(
                        language = language,
                        session = walkInActive.value,
                        onOpen = onOpenWalkIn,
                    )
                }
            }
            // Keying by orderId lets each row keep its item state when a page is appended or the
            // list is replaced; two orders with the same orderId would break the unique-key rule.
            items(
                items = state.value.items,
                key = { it.orderId },
            ) { order ->
                HistoryCard(
                    order = order,
                    language = language,
                    listNow = listNow.value,
                    onClick = { onOpenDetail(order.orderId) },
                )
            }
            // The spinner row is added after the last order only while isLoadingMore is true, and
            // it has no key, so Compose tracks it by position.
            if (state.value.isLoadingMore) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(strokeWidth = 2.dp)
                    }
                }
            }
        }
    }
}
