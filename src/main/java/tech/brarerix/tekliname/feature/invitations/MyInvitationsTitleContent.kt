/*
 * Draws the invitations_title string resource through L10nText in the language fixed at
 * construction, and needs no scope argument.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MyInvitationsTitleContent(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(R.string.invitations_title, language = language)
    }
}
