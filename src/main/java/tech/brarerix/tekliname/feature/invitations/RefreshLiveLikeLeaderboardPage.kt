/*
 * Refreshes the live-like leaderboard with the same invitation, session and 20-entry limit as the
 * initial load.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.LiveLikeLeaderboardPage

internal suspend fun InvitationLiveRoomViewModel.refreshLiveLikeLeaderboardPage(): LiveLikeLeaderboardPage =
    api.fetchLiveLikeLeaderboard(
        invitationId = invitationId,
        sessionId = liveLikeSessionId,
        limit = 20
    )
