package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationStatsDto

/**
 * File-private. The stats are always those of this view model's invitationId.
 */
private suspend fun InvitationLiveRoomViewModel.loadInvitationStats(): InvitationStatsDto {
    return api.fetchInvitationStats(invitationId)
}
