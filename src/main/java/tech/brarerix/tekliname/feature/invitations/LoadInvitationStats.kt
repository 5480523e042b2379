package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationStatsDto

/**
 * The stats are always those of this view model's invitationId.
 */
internal suspend fun InvitationLiveRoomViewModel.loadInvitationStats(): InvitationStatsDto {
    return api.fetchInvitationStats(invitationId)
}
