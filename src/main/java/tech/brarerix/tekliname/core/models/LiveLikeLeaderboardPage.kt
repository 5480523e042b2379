/*
 * Groups one page of leaderboard entries with optional totals that stay null when not supplied.
 */
package tech.brarerix.tekliname.core.models

data class LiveLikeLeaderboardPage(
    val items: List<LiveLikeLeaderboardItemDto>,
    val totalLikes: Int? = null,
    val likePeopleCount: Int? = null,
)
