/*
 * Deletes the invitation behind a list item, using the item's numeric id.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

internal suspend fun MyInvitationsViewModel.deleteInvitationRequest(item: MyInvitationListItemDto) {
    api.deleteInvitation(item.numericId())
}
