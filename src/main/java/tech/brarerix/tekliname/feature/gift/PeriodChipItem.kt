/*
 * Renders one period filter chip for a list index: it looks up the period, marks the chip selected
 * when the UI state holds that period, and sends clicks through SelectPeriodAction.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftStatsPeriod

private class PeriodChipItem(
    private val items: List<GiftStatsPeriod>,
    private val viewModel: GiftRecordsViewModel,
    private val state: State<GiftRecordsUiState>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val period = items[index]
        // Reading state.value during composition makes the chip recompose when the selection
        // changes.
        val state = state.value
        // Keyed on viewModel and period, so recomposition reuses the same click handler.
        val onClick = remember(viewModel, period) { SelectPeriodAction(viewModel, period) }
        FilterChip(
            selected = state.selectedPeriod == period,
            onClick = onClick,
            label = PeriodChipLabel(period, language),
        )
    }
}
