/*
 * Confirms a batch removal: on click it leaves selection mode, clears the selection and the
 * pending-removal flag, then hands the captured ids to FavoritesViewModel.removeBatch.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage

internal class BatchRemoveButton(
    private val vm: FavoritesViewModel,
    private val selectedIds: MutableState<Set<Int>>,
    private val isSelectionMode: MutableState<Boolean>,
    private val pendingBatchRemove: MutableState<Boolean>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // pendingBatchRemove is raised by SelectAllButton's delete icon, and clearing it here ends
        // that confirmation step.
        TextButton(
            onClick = {
                // Capture the selection before leaving selection mode clears it.
                val ids = selectedIds.value
                isSelectionMode.value = false
                selectedIds.value = emptySet()
                pendingBatchRemove.value = false
                vm.removeBatch(ids)
            },
            content = { BatchRemoveOkLabel(language)(this) },
        )
    }
}
