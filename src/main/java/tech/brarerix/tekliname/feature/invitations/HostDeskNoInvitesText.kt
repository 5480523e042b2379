/*
 * Builds lazy-list item content for the empty-invites case, passing the language and both
 * localized strings to WallDisplayL10n.t.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal fun HostDeskNoInvitesText(language: AppLanguage): @Composable LazyItemScope.() -> Unit = {
    Text(WallDisplayL10n.t(language, "暂无待接邀约", "تەكلىپ يوق"))
}
