/*
 * Supplies the label for the hub's back button as row content: WallDisplayL10n.t picks one of two
 * fixed strings for the language, and HubText draws it; WallHubCloseButton uses it as its label.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class WallHubBackText(private val language: AppLanguage) {
    @Composable
    operator fun RowScope.invoke() {
        HubText(
            WallDisplayL10n.t(
                language,
                "\u8fd4\u56de",
                "\u0642\u0627\u064a\u062a",
            ),
            language,
        )
    }
}
