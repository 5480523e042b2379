package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Shows the shared OK label in a RowScope slot. The text depends only on the captured language;
 * rowScope is never read.
 */
internal class MyInvitationsScreenOkText13(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        L10nText(R.string.common_ok, language = language)
    }
}
