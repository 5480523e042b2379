/*
 * Plain, non-serializable page holding leaderboard rows plus an optional gift count and total.
 */
package tech.brarerix.tekliname.core.models

data class GiftLeaderboardPage(
    val items: List<GiftLeaderboardItemDto>,
    val giftCount: Int? = null,
    val giftTotal: Double? = null,
)
