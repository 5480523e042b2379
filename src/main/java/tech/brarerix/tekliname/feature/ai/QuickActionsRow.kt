/*
 * Shows the state's quick actions as a horizontally scrolling row of outlined buttons, each
 * sending its action to the view model in the current language.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun LazyItemScope.QuickActionsRow(
    state: State<AIAssistantUiState>,
    model: AIAssistantViewModel,
    language: AppLanguage,
) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // One button per action, in list order; an empty list leaves an empty row.
        state.value.quickActions.forEach { action ->
            OutlinedButton(onClick = {
                model.sendQuickAction(action, language)
            }) {
                QuickActionLabel(action, language)
            }
        }
    }
}
