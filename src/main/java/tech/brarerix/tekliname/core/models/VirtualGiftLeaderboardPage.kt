/*
 * Holds one page of leaderboard items with optional gift totals, each null when absent.
 */
package tech.brarerix.tekliname.core.models

data class VirtualGiftLeaderboardPage(
    val items: List<GiftLeaderboardItemDto>,
    val vgiftSendCount: Int? = null,
    val vgiftTotal: Double? = null,
    val vgiftPeopleCount: Int? = null,
)
