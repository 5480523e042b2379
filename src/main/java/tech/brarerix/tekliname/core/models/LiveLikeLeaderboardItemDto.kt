/*
 * Deserializes one like-leaderboard entry whose fields are all optional and default to null; the
 * avatar comes from the entry itself or, failing that, from its giver.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class LiveLikeLeaderboardItemDto(
    val rank: Int? = null,
    @SerialName("like_count") val likeCount: Int? = null,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val giver: GiftLeaderboardGiverDto? = null,
) {
    /**
     * Only a null avatarUrl consults giver, so a blank avatarUrl still wins; the chosen value goes
     * through MediaUrl.absolute.
     */
    fun avatarUrlResolved(): String? =
        MediaUrl.absolute(avatarUrl ?: giver?.avatar)
}
