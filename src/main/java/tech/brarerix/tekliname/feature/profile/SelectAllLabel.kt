/*
 * Shows the select-all text from R.string.invitations_batch_select_all in the caller's language;
 * SelectAllButton uses it as its content.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun SelectAllLabel(language: AppLanguage) {
    L10nText(resId = R.string.invitations_batch_select_all, language = language)
}
