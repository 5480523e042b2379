/*
 * Draws one filter chip for the tab at a given index. The chip shows the tab's label in the
 * current language and looks selected when it equals the state's selected tab.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.OrderListTab

internal class OrdersTabChipItem(
    private val items: List<OrderListTab>,
    private val language: AppLanguage,
    private val vm: OrdersListViewModel,
    private val state: State<OrdersListUiState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws, so the caller's item count must match this list.
        val tab = items[index]
        FilterChip(
            selected = state.value.selectedTab == tab,
            onClick = remember(vm, tab, language) { SelectTabAction(vm, tab, language) },
            label = { Text(tab.label(language)) },
        )
    }
}
