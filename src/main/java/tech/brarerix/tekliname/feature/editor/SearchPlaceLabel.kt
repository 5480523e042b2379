/*
 * Wraps a language as a composable function object that shows the localized place search text
 * through L10nText, usable in any no-argument composable slot.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class SearchPlaceLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(R.string.editor_map_search_place, language = language)
    }
}
