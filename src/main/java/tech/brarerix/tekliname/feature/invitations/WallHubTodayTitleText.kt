/*
 * Renders the heading from WallDisplayL10n.hubTodayTitle for one lazy list item, passing strong =
 * true to HubText, so it must run inside a LazyItemScope.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

private class WallHubTodayTitleText(private val language: AppLanguage) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HubText(WallDisplayL10n.hubTodayTitle(language), language, strong = true)
    }
}
