/*
 * Renders a two-way localized label as RowScope content, the shape a button's content lambda
 * provides; WallDisplayL10n.t chooses between the two literal strings by language before HubText
 * draws it.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

private class WallHubCancelText(private val language: AppLanguage) {
    @Composable
    operator fun RowScope.invoke() {
        HubText(
            WallDisplayL10n.t(
                language,
                "\u53d6\u6d88",
                "\u0628\u0649\u0643\u0627\u0631",
            ),
            language,
        )
    }
}
