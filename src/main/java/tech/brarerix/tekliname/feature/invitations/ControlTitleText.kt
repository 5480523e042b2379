/*
 * Shows the control screen's title, taking its text from WallDisplayL10n.controlTitle and drawing
 * it in the theme's titleLarge style.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class ControlTitleText(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke() {
        // The style is read from the current MaterialTheme, so the title follows whatever type
        // scale that theme supplies.
        WText(
            WallDisplayL10n.controlTitle(language),
            language,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
