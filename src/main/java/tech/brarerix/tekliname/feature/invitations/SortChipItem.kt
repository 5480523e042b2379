/*
 * Draws the sort option at a lazy-list index as a FilterChip, selected when the sort read from the
 * current UI state equals it.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListSort

internal class SortChipItem(
    private val items: List<InvitationListSort>,
    private val vm: MyInvitationsViewModel,
    private val state: State<*>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val sort = items[index]
        val s = state.currentUiState()
        // Keying remember on vm and sort reuses one click object across recompositions until
        // either of them changes.
        FilterChip(selected = s.sort == sort, onClick = remember(vm, sort) { SortChipClick(vm, sort) }, label = { SortChipLabel(sort, language).invoke() })
    }
}
