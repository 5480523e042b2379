/*
 * Fetches one leaderboard page for this view model's invitationId, passing no page argument.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftLeaderboardPage

internal suspend fun InvitationLiveRoomViewModel.loadVirtualGiftLeaderboard(): VirtualGiftLeaderboardPage {
    return api.fetchVirtualGiftLeaderboard(invitationId)
}
