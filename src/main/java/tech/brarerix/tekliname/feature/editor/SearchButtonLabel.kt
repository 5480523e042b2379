/*
 * Shows the localized map search label for a given language as a composable that is called from
 * inside a row.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class SearchButtonLabel(
    private val language: AppLanguage,
) {
    /**
     * Unlike the sibling labels, this takes the row scope as an explicit argument, so callers pass
     * the scope instead of using it as a receiver.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(R.string.editor_map_search, language = language)
    }
}
