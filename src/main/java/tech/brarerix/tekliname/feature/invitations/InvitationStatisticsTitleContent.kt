/*
 * Shows the invitation statistics title by passing its string resource to L10nText, with the
 * language set by the caller.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class InvitationStatisticsTitleContent(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(R.string.invitations_statistics, language = language)
    }
}
