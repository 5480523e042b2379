/*
 * Renders a cancel label as the content of a button row, with its text chosen through
 * WallDisplayL10n.t for the captured language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class CancelButtonLabel(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(
        scope: RowScope
    ) {
        // The language and two literal strings go to t, and whatever t returns is what WText
        // displays.
        WText(
            WallDisplayL10n.t(language, "\u53d6\u6d88", "\u0628\u0649\u0643\u0627\u0631"),
            language
        )
    }
}
