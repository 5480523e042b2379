/*
 * Builds the history header item: a full-width row with a localized title at the start and a clear
 * button at the end. Pressing the button calls the view model's clearHistory. The button's caption
 * comes from ClearHistoryLabel.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Suppress("UNUSED_PARAMETER")
internal class HistoryHeaderItem(
    private val language: AppLanguage,
    private val model: GlobalSearchViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // With fillMaxWidth, SpaceBetween pushes the title and the button to opposite edges,
        // whatever the title's length.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            L10nText(
                resId = R.string.global_search_history,
                language = language,
                style = MaterialTheme.typography.titleSmall,
            )

            // Remembered per model, so the button gets the same handler on every recomposition.
            val onClear =
                remember(model) {
                    {
                        model.clearHistory()
                    }
                }

            TextButton(onClick = onClear) {
                // with makes the label object the dispatch receiver. The button's RowScope content
                // supplies the extension receiver that invoke requires.
                with(
                    ClearHistoryLabel(
                        language,
                    ),
                ) {
                    invoke()
                }
            }
        }
    }
}
