/*
 * Lays out one tappable text chip per FeedbackType inside a FlowRow and colors the chosen one.
 * Selection flows one way: a tap calls viewModel.selectType, the view model updates the state read
 * here, and reading uiState.value during composition redraws the chips with the new highlight.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FeedbackType
import tech.brarerix.tekliname.ui.ThemedText

internal class FeedbackTypeChips(
    private val language: AppLanguage,
    private val viewModel: FeedbackFormViewModel,
    private val uiState: State<FeedbackFormUiState>,
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        // Walks the entries in declaration order, so the chips appear in the enum's order.
        for (type in FeedbackType.entries) {
            val selected = uiState.value.selectedType == type
            val label = type.label(language)
            val modifier = Modifier
            // The click is applied before the padding, so the padded area around the text can also
            // be tapped.
            val clickable: Modifier = modifier.clickable(onClick = { viewModel.selectType(type) })
            val invoke = clickable.padding(horizontal = 12.dp, vertical = 10.dp)
            val color: Color
            // Only the type equal to selectedType gets the primary color. When selectedType
            // matches no type, every chip uses onSurface.
            if (selected) {
                color = MaterialTheme.colorScheme.primary
            } else {
                color = MaterialTheme.colorScheme.onSurface
            }
            ThemedText(
                text = label,
                modifier = invoke,
                language = language,
                color = color,
            )
        }
    }
}
