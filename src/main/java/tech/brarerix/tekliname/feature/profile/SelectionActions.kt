/*
 * Renders the two actions shown while selecting: one fills or empties the selection, and the other
 * requests a batch cancel by raising pendingBatchCancel rather than cancelling directly.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun SelectionActions(
    cancellableIds: Set<Int>,
    selectedIds: MutableState<Set<Int>>,
    language: AppLanguage,
    pendingBatchCancel: MutableState<Boolean>,
    isBatchCancelling: MutableState<Boolean>,
) {
    // Toggles between selecting every cancellable entry and selecting none.
    val toggleSelectAll = remember(cancellableIds) {
        {
            // Only sizes are compared: for cancellable {1,2,3}, selection {1,2} becomes {1,2,3},
            // while {1,2,3} becomes empty.
            selectedIds.value = if (selectedIds.value.size == cancellableIds.size) {
                emptySet()
            } else {
                cancellableIds
            }
        }
    }
    // With no cancellable IDs the toggle stays disabled.
    TextButton(
        onClick = toggleSelectAll,
        enabled = cancellableIds.isNotEmpty(),
        content = { SelectAllLabel(language) },
    )
    // Disabled while a batch cancel is running, so a second request can't be raised mid-operation.
    TextButton(
        onClick = { pendingBatchCancel.value = true },
        enabled = selectedIds.value.isNotEmpty() && !isBatchCancelling.value,
        content = { CancelLabel(language) },
    )
}
