/*
 * Shows an icon button that exits selection mode by writing to MutableState holders the caller
 * shares with the other selection controls.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun ClearSelectionIconButton(
    isSelectionMode: MutableState<Boolean>,
    selectedIds: MutableState<Set<Int>>,
    language: AppLanguage,
) {
    // Clearing the IDs as well means re-entering selection mode starts with nothing picked.
    IconButton(
        onClick = {
            isSelectionMode.value = false
            selectedIds.value = emptySet()
        },
        content = { Text("\u2715") },
    )
}
