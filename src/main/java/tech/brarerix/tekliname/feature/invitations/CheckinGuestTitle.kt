/*
 * Renders checkin_title_view through L10nText in the given language; with no scope receiver, any
 * composable can call it.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun CheckinGuestTitle(language: AppLanguage) {
    L10nText(R.string.checkin_title_view, language = language)
}
