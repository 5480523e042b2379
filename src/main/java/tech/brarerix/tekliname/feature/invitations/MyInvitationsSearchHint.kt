/*
 * Shows the invitations search hint as the localized resource string for the given language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun MyInvitationsSearchHint(language: AppLanguage) {
    L10nText(R.string.invitations_search_hint, language = language)
}
