/*
 * Asks the API to cancel one invitation, sending null instead of a blank or whitespace-only
 * reason.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

internal suspend fun MyInvitationsViewModel.cancelInvitationRequest(
    item: MyInvitationListItemDto,
    reason: String,
) {
    api.cancelInvitation(item.numericId(), reason.ifBlank { null })
}
