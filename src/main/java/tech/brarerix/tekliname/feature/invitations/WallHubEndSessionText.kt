/*
 * Renders the text from WallDisplayL10n.hubEndSession through HubText as RowScope content, so it
 * must be called within a row scope.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

private class WallHubEndSessionText(private val language: AppLanguage) {
    @Composable
    operator fun RowScope.invoke() {
        HubText(WallDisplayL10n.hubEndSession(language), language)
    }
}
