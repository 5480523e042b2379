/*
 * Adds one unselected filter chip to a FlowRow scope for each keyword in the view model's
 * companion hotKeywords list. Tapping a chip passes that keyword and the current language to
 * applyKeyword.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage

@Suppress("UNUSED_PARAMETER")
internal class HotKeywordChips(
    private val model: GlobalSearchViewModel,
    private val language: AppLanguage,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        // Chips follow the list's order, and an empty list draws nothing.
        GlobalSearchViewModel.hotKeywords.forEach { keyword ->

            val onClick =
                remember(model, keyword, language) {
                    {
                        model.applyKeyword(keyword, language)
                    }
                }

            // Because selected is always false, the chips work as shortcuts and never appear
            // checked. The top padding spaces out wrapped lines.
            FilterChip(
                selected = false,
                onClick = onClick,
                label = {
                    HotKeywordLabel(keyword = keyword, language = language)()
                },
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}
