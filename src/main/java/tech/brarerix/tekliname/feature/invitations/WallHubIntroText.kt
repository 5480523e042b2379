/*
 * Renders the text from WallDisplayL10n.hubIntro through HubText inside a lazy list item, with no
 * strong flag, unlike the list headings.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal class WallHubIntroText(private val language: AppLanguage) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HubText(WallDisplayL10n.hubIntro(language), language)
    }
}
