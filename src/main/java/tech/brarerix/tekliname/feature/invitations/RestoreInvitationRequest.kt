/*
 * Asks the API to restore one invitation, identified by the list item's numeric id.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

internal suspend fun MyInvitationsViewModel.restoreInvitationRequest(item: MyInvitationListItemDto) {
    api.restoreInvitation(item.numericId())
}
