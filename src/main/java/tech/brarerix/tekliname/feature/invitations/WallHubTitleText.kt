/*
 * Renders the text from WallDisplayL10n.hubTitle through HubText; unlike the list headings it
 * needs no scope receiver and passes no strong flag.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

private class WallHubTitleText(private val language: AppLanguage) {
    @Composable
    operator fun invoke() {
        HubText(WallDisplayL10n.hubTitle(language), language)
    }
}
