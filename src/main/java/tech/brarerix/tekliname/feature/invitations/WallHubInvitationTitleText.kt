/*
 * Shows an invitation's title as row content: the DTO's displayTitle picks the text for the
 * language, and HubText renders it in that same language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

private class WallHubInvitationTitleText(
    private val inv: MyInvitationListItemDto,
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        HubText(inv.displayTitle(language), language)
    }
}
