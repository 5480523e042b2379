/*
 * Renders the common OK string resource in the stored language; the RowScope receiver lets it be
 * called only inside row-style content such as button content.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MyInvitationsOkButtonText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.common_ok, language = language)
    }
}
