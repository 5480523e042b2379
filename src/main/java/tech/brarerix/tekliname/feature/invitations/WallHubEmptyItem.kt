/*
 * Shows the hub's empty-state message as one lazy list item. The fixed language picks the
 * localized text from WallDisplayL10n and is also passed on to HubText.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

private class WallHubEmptyItem(
    private val language: AppLanguage
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HubText(WallDisplayL10n.hubEmpty(language), language)
    }
}
