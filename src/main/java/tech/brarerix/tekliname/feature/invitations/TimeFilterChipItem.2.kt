package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

internal class TimeFilterChipItem(
    private val items: List<InvitationListTimeFilter>,
    private val vm: MyInvitationsViewModel,
    private val state: State<*>,
    private val language: AppLanguage,
) : (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val filter = items[index]
        // The UI state is read here, inside the item, so each chip's selection follows the current
        // time filter.
        val s = state.currentUiState()
        // Keying remember on vm and filter keeps one click handler across recompositions and makes
        // a new one only when either changes.
        FilterChip(selected = s.timeFilter == filter, onClick = remember(vm, filter) { TimeFilterChipClick(vm, filter) }, label = { TimeFilterChipLabel(filter, language).invoke() })
    }
}
