/*
 * Shows the localized common OK string as row content, passing the language held by the instance
 * to L10nText.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class WalkInOrderOkLabel(private val language: AppLanguage) {
    /**
     * Declared as a RowScope extension, so it can only be called with a Row scope receiver, such
     * as a button's content.
     */
    @Composable
    fun RowScope.Content() {
        L10nText(R.string.common_ok, language = language)
    }
}
