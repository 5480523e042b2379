/*
 * Close icon that leaves selection mode: clicking turns isSelectionMode off and empties
 * selectedIds, so entering selection mode again starts with nothing selected.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SelectionModeButton(
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
) {
    @Composable
    operator fun invoke() {
        // Unlike BatchRemoveButton, it leaves pendingBatchRemove and the view model untouched, so
        // nothing is removed.
        IconButton(
            onClick = {
                isSelectionMode.value = false
                selectedIds.value = emptySet()
            },
            content = { Icon(
                Icons.Filled.Close,
                contentDescription = null
            ) },
        )
    }
}
