/*
 * Supplies the localized OK label through L10nText with the stored language, as a RowScope
 * extension so it fits a button's content slot.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class OkButtonText(private val language: AppLanguage) {
    @Composable
    fun RowScope.Content() {
        L10nText(R.string.common_ok, language = language)
    }
}
