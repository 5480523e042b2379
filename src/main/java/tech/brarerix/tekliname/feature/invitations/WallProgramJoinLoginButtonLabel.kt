/*
 * Draws the login button text as WText. Unlike the other labels here, it reads the text from
 * Android string resources through WeddingPlanStringRes for the given language, not from
 * WallDisplayL10n.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

class WallProgramJoinLoginButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) =
        WText(
            WeddingPlanStringRes.get(R.string.common_go_login, language),
            language,
        )
}
