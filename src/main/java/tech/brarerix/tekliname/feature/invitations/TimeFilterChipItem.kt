/*
 * Draws one time-filter chip per lazy row index, selected when its filter equals the filter held
 * in shared state, with a click handler remembered per view model and filter.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

internal class TimeFilterChipItem(
    private val vm: InvitationStatisticsViewModel,
    private val timeRange: State<InvitationListTimeFilter>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index maps directly into the enum entries, so it must lie in 0 until entries.size.
        val filter = InvitationListTimeFilter.entries[index]
        // Reading timeRange.value here makes this chip recompose when the shared filter changes.
        val selected = timeRange.value == filter
        // Click handler is remembered per view model and filter
        val onClick: () -> Unit = remember(vm, filter) { { vm.setTimeRange(filter) } }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { FilterChipLabel(filter, language)() },
        )
    }
}

internal class MyInvitationsTimeFilterChipItem(
    private val items: List<InvitationListTimeFilter>,
    private val vm: MyInvitationsViewModel,
    private val state: State<*>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Unlike the class above, the filter order comes from the caller's list, so index must be
        // within items.
        val filter = items[index]
        val s = state.currentUiState()
        FilterChip(selected = s.timeFilter == filter, onClick = remember(vm, filter) { TimeFilterChipClick(vm, filter) }, label = { TimeFilterChipLabel(filter, language).invoke() })
    }
}
