package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Label for the wall hub button. Its text comes from WallDisplayL10n.hubTitle(language), not a
 * string resource.
 */
internal class MyInvitationsWallHubLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        ThemedText(text = WallDisplayL10n.hubTitle(language), language = language)
    }
}
