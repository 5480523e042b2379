package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Shows the shared Cancel label in a RowScope slot. Only the language is captured, and the
 * RowScope receiver rowScope is never read.
 */
internal class MyInvitationsScreenCancelText17(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        L10nText(R.string.common_cancel, language = language)
    }
}
