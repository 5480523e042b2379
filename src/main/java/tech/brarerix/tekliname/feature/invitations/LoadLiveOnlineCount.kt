package tech.brarerix.tekliname.feature.invitations

/**
 * Fetches the live online count for this view model's invitationId.
 */
internal suspend fun InvitationLiveRoomViewModel.loadLiveOnlineCount(): Int {
    return api.fetchLiveOnlineCount(invitationId)
}
