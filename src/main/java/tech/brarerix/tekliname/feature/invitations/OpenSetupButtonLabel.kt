/*
 * Renders the open-setup label as the content of a button row, taking its text from
 * WallDisplayL10n.openSetup for the captured language and drawing it through WText.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class OpenSetupButtonLabel(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        WText(
            WallDisplayL10n.openSetup(language),
            language
        )
    }
}
