/*
 * Shows the label that the sort mode produces for the given language as themed text, so each sort
 * option renders as its own composable.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FeedSortMode
import tech.brarerix.tekliname.ui.ThemedText

internal class FeedSortModeLabel(
    private val mode: FeedSortMode,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(mode.label(language), language = language)
    }
}
