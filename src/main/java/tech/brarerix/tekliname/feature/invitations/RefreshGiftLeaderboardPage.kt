/*
 * Refreshes the gift leaderboard with the same api call and invitation as the initial load.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.GiftLeaderboardPage

internal suspend fun InvitationLiveRoomViewModel.refreshGiftLeaderboardPage(): GiftLeaderboardPage =
    api.fetchGiftLeaderboard(invitationId)
