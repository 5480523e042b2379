/*
 * Loads the gift leaderboard page for the current invitation through the view model's api.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.GiftLeaderboardPage

internal suspend fun InvitationLiveRoomViewModel.loadGiftLeaderboardPage(): GiftLeaderboardPage =
    api.fetchGiftLeaderboard(invitationId)
