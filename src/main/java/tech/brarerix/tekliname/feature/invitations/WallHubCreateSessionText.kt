/*
 * Renders the text from WallDisplayL10n.hubCreateSession through HubText as RowScope content;
 * WallHubCreateSessionButton places it inside its button.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class WallHubCreateSessionText(private val language: AppLanguage) {
    @Composable
    operator fun RowScope.invoke() {
        HubText(WallDisplayL10n.hubCreateSession(language), language)
    }
}
