/*
 * Adds an icon button that opens the catalog picker by setting a flag that the caller's state
 * owns.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun RowScope.CatalogPickerButton(
    showCatalogPicker: MutableState<Boolean>,
    uiState: State<WeddingPlanBoardUiState>,
) {
    // The button is disabled while isAddingCatalog is true. A click only sets the flag to true, so
    // whoever reads the flag must reset it when the picker closes.
    IconButton(
        onClick = { showCatalogPicker.value = true },
        enabled = !uiState.value.isAddingCatalog,
        content = { Icon(imageVector = Icons.Default.Add, contentDescription = null) },
    )
}
