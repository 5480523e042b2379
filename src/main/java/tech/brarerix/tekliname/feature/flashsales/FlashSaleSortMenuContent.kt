/*
 * Fills the sort dropdown with one entry per sort option that is offered for the current target
 * type. Each entry is labelled in the app language.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

internal class FlashSaleSortMenuContent(
    private val state: State<FlashSalesUiState>,
    private val model: FlashSalesViewModel,
    private val language: AppLanguage,
    private val sortExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Reading state.value during composition means the options are rebuilt when the UI state's
        // target type changes.
        availableSorts(state.value.targetType).forEach { option ->
            DropdownMenuItem(
                text = FlashSaleSortOptionContent(option, language),
                onClick = {
                    sortExpanded.value = false
                    model.setSort(option, language)
                },
            )
        }
    }
}
