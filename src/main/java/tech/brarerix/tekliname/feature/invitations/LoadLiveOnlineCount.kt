package tech.brarerix.tekliname.feature.invitations

/**
 * File-private, so it only serves callers in this file. It fetches the live online count for this
 * view model's invitationId.
 */
private suspend fun InvitationLiveRoomViewModel.loadLiveOnlineCount(): Int {
    return api.fetchLiveOnlineCount(invitationId)
}
