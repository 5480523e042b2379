/*
 * Row-scoped composable that shows the label of the sort currently held in the UI state. Reading
 * state.value during composition makes the label update when the sort changes.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class FlashSalesSortLabelContent(
    private val language: AppLanguage,
    private val state: State<FlashSalesUiState>,
) {
    @Composable
    operator fun RowScope.invoke() {
        ThemedText(state.value.sort.label(language), language = language)
    }
}
