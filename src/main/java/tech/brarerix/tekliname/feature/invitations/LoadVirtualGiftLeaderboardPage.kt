/*
 * Loads the virtual gift leaderboard page for the current invitation through the view model's api.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftLeaderboardPage

internal suspend fun InvitationLiveRoomViewModel.loadVirtualGiftLeaderboardPage(): VirtualGiftLeaderboardPage =
    api.fetchVirtualGiftLeaderboard(invitationId)
