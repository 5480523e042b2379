/*
 * Supplies top app bar actions for batch deletion: a select-all toggle over the deletable
 * invitations and a delete icon. Both act on state holders owned by the caller, so the selection
 * and the pending-delete flag are shared with whoever created this class. The delete icon only
 * raises pendingBatchDelete, and it stays disabled while nothing is selected or uiState reports a
 * batch delete running.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

internal class MyInvitationsTopBarActions(
    private val deletableIds: Set<Int>,
    private val selectedIds: MutableState<Set<Int>>,
    private val language: AppLanguage,
    private val pendingBatchDelete: MutableState<Boolean>,
    private val uiState: State<MyInvitationsUiState>,
) {
    @Composable
    operator fun invoke(topAppBarScope: RowScope) {
        // Keyed on deletableIds, so a changed set yields a new lambda that holds the new set.
        val toggleAll: () -> Unit = remember(deletableIds) {
            // Selects every deletable invitation, or clears the selection when all are already selected
            {
                // The choice is made by count: with 3 of 3 selected the toggle clears the
                // selection, and with 1 of 3 selected it selects all 3.
                val all = selectedIds.value.size == deletableIds.size
                selectedIds.value = if (all) emptySet() else deletableIds
            }
        }
        TextButton(
            onClick = toggleAll,
            enabled = deletableIds.isNotEmpty(),
        ) {
            MyInvitationsSelectAllLabel(language)(this)
        }
        val requestDelete: () -> Unit = remember {
            // Marks a batch delete of the selection as pending
            { pendingBatchDelete.value = true }
        }
        IconButton(
            onClick = requestDelete,
            enabled = !selectedIds.value.isEmpty() && !uiState.value.isBatchDeleting,
        ) {
            Icon(Icons.Default.Delete, contentDescription = null)
        }
    }
}
