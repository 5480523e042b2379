/*
 * Delays debounceMs, or not at all when zero or negative, then calls refreshLiveLikeLeaderboard.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.delay

private suspend fun InvitationLiveRoomViewModel.scheduleLiveLikeLeaderboardRefresh(debounceMs: Long) {
    if (debounceMs > 0L) {
        delay(debounceMs)
    }
    refreshLiveLikeLeaderboard()
}
