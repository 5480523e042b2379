/*
 * Emits a select-all toggle and a delete icon for selection mode; the delete icon only raises
 * pendingBatchRemove, which leaves the actual removal to BatchRemoveButton.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

internal class SelectAllButton(
    private val allIds: Set<Int>,
    private val selectedIds: MutableState<Set<Int>>,
    private val language: AppLanguage,
    private val pendingBatchRemove: MutableState<Boolean>,
    private val state: State<FavoritesUiState>,
) {
    @Composable
    operator fun invoke() {
        // With allIds {1,2,3}, a selection of {1,3} becomes all three, while {1,2,3} becomes
        // empty; the choice is made by comparing sizes. The button is disabled when allIds is
        // empty.
        TextButton(
            onClick = {
                // Toggles between selecting every id and selecting none.
                selectedIds.value = if (selectedIds.value.size == allIds.size) emptySet() else allIds
            },
            enabled = allIds.isNotEmpty(),
            content = { SelectAllLabel(language) },
        )
        // Enabled only with a non-empty selection and while FavoritesUiState.isBatchRemoving is
        // false.
        IconButton(
            onClick = { pendingBatchRemove.value = true },
            enabled = selectedIds.value.isNotEmpty() && !state.value.isBatchRemoving,
            content = { Icon(Icons.Filled.Delete, contentDescription = null) },
        )
    }
}
