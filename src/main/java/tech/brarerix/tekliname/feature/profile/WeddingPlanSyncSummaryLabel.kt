/*
 * Shows the board's last sync summary, formatted by WeddingPlanLabels for the chosen language;
 * reading state.value inside invoke means it recomposes whenever the board UI state changes.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.ui.ThemedText

private class WeddingPlanSyncSummaryLabel(
    private val language: AppLanguage,
    private val state: State<WeddingPlanBoardUiState>,
) {
    @Composable
    operator fun invoke() {
        ThemedText(
            text = WeddingPlanLabels.formatSyncSummaryMessage(state.value.lastSyncSummary, language),
            language = language,
        )
    }
}
