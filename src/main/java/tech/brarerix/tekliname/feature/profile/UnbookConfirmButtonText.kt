/*
 * Renders the unbook-confirm string inside a Row. The caller supplies the AppLanguage that is
 * passed on to L10nText.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.UnbookConfirmButtonText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_unbook_confirm, language = language)
}
