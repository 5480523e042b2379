package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.Instant
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession
import tech.brarerix.tekliname.core.dining.WalkInSessionStore
import tech.brarerix.tekliname.core.models.OrderListTab
import tech.brarerix.tekliname.core.models.UserOrderItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/** My orders by tab, with the walk-in table session of this device on top. */
@Composable
fun OrdersListScreen(
    language: AppLanguage,
    onOpenOrderTracking: (String) -> Unit,
    onOpenWalkInSession: (String, String) -> Unit,
) {
    val context = LocalContext.current
    val vm: OrdersListViewModel = viewModel(factory = OrdersListViewModel.factory(context))
    val state = vm.state.collectAsState()
    val walkInActive = remember { mutableStateOf(WalkInSessionStore.load(context)) }
    val listNow = remember { mutableStateOf(Instant.now()) }
    LaunchedEffect(language) { vm.loadInitial(language) }
    val tabs = OrderListTab.entries
    Scaffold(topBar = { TopAppBar(title = { OrdersTitleContent(language)() }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(tabs.size) { index -> OrdersTabChipItem(tabs, language, vm, state)(this, index) }
            }
            PullToRefreshBox(
                isRefreshing = state.value.isLoading,
                onRefresh = { vm.refresh(language) },
                modifier = Modifier.fillMaxSize(),
            ) {
                val st = state.value
                if (!st.isLoading && st.items.isEmpty() && walkInActive.value == null) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        ThemedText(text = st.errorMessage ?: "", language = language)
                        if (st.errorMessage == null) L10nText(R.string.orders_empty, language = language)
                    }
                }
                OrdersListPullToRefreshContent(
                    showWalkInCard = walkInActive.value != null,
                    language = language,
                    onOpenWalkIn = onOpenWalkInSession,
                    state = state,
                    onOpenDetail = onOpenOrderTracking,
                    vm = vm,
                    walkInActive = walkInActive,
                    listNow = listNow,
                )(this)
            }
        }
    }
}

/** One order: title, status, amount and the countdown to its service. */
@Composable
internal fun HistoryCard(order: UserOrderItemDto, language: AppLanguage, listNow: Instant, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                ThemedText(text = order.title(language), language = language, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                ThemedText(text = order.statusLabel(language), language = language, color = MaterialTheme.colorScheme.primary)
            }
            ThemedText(text = order.amountText(language), language = language)
            order.listCountdownText(language, listNow)?.let {
                ThemedText(text = it, language = language, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** The table session this device joined, if any; opening it resumes ordering at the table. */
@Composable
internal fun WalkInActiveCard(language: AppLanguage, session: WalkInActiveSession?, onOpen: (String, String) -> Unit) {
    session ?: return
    WalkInActiveOrderCard(language = language, session = session, onOpen = { onOpen(session.publicToken, session.guestToken) })
}
