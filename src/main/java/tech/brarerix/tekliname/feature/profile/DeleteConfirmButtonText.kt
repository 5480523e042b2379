/*
 * Shows the wedding plans delete-confirm string inside a Row, passing the given AppLanguage
 * straight to L10nText with no other styling.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.DeleteConfirmButtonText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_delete_confirm, language = language)
}
