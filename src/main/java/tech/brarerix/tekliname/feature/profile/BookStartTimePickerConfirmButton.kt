/*
 * Renders the string resource ai_confirm_ok, localized for the given language, as the start time
 * picker's confirm label.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class BookStartTimePickerConfirmButton(private val language: AppLanguage) {
    /**
     * Takes a RowScope argument, which is the receiver type of Material button content.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(resId = R.string.ai_confirm_ok, language = language)
    }
}
