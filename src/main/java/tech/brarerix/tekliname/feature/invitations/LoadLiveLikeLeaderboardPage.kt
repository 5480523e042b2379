/*
 * Loads the live-like leaderboard for the current invitation and the view model's like session,
 * asking the api for at most 20 entries.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.LiveLikeLeaderboardPage

internal suspend fun InvitationLiveRoomViewModel.loadLiveLikeLeaderboardPage(): LiveLikeLeaderboardPage =
    api.fetchLiveLikeLeaderboard(
        invitationId = invitationId,
        sessionId = liveLikeSessionId,
        limit = 20
    )
