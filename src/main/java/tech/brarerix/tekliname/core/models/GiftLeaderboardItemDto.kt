/*
 * Serializable leaderboard row whose fields all default to null; avatarUrl resolves the nested
 * giver's avatar through MediaUrl.absolute.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class GiftLeaderboardItemDto(
    val rank: Int? = null,
    val amount: Double? = null,
    val displayName: String? = null,
    val giver: GiftLeaderboardGiverDto? = null,
) {
    /**
     * A missing giver does not skip the call; null is passed to MediaUrl.absolute.
     */
    fun avatarUrl(): String? = MediaUrl.absolute(giver?.avatar)
}
