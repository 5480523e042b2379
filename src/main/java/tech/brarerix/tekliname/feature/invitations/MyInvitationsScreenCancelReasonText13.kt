/*
 * Renders the invitations cancel-reason string resource through L10nText in the language fixed at
 * construction.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MyInvitationsScreenCancelReasonText13(
    private val language: AppLanguage,
) {
    /**
     * Must be called from a composition.
     */
    @Composable
    operator fun invoke() {
        L10nText(R.string.invitations_cancel_reason, language = language)
    }
}
