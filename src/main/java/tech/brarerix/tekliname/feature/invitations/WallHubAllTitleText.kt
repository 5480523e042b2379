/*
 * Renders the heading from WallDisplayL10n.hubAllTitle for one lazy list item, passing strong =
 * true to HubText, so it must be invoked inside a LazyItemScope.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

private class WallHubAllTitleText(private val language: AppLanguage) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HubText(WallDisplayL10n.hubAllTitle(language), language, strong = true)
    }
}
