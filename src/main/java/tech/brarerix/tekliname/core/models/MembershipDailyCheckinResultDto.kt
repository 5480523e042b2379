/*
 * Holds a daily check-in response decoded by kotlinx.serialization, with snake_case JSON keys
 * mapped through SerialName, and every field defaulting to null so missing keys still decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MembershipDailyCheckinResultDto(
    @SerialName("already_checked_in") val alreadyCheckedIn: Boolean? = null,
    @SerialName("points_reward") val pointsReward: Int? = null,
    @SerialName("streak_count") val streakCount: Int? = null,
    val stats: PlatformPointsStatsDto? = null,
    val profile: PlatformMembershipProfileDto? = null,
    @SerialName("current_balance") val currentBalance: Int? = null
)
