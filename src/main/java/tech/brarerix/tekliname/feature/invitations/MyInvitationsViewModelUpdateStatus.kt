package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

/** Sends the new status of an invitation to the server. */
internal suspend fun MyInvitationsViewModel.sendInvitationStatus(item: MyInvitationListItemDto, status: String) {
    // Failures propagate to the caller; nothing here catches them.
    api.updateInvitationStatus(item.numericId(), status)
}
