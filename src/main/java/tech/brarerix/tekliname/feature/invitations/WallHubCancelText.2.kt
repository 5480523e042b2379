package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Row content for the cancel label; passes two literal strings with the language to
 * WallDisplayL10n.t.
 */
private class WallHubCancelText(
    private val language: AppLanguage
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        HubText(WallDisplayL10n.t(language, "取消", "بىكار"), language)
    }
}
