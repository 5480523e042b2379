/*
 * Carries a points balance summary decoded from JSON.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case keys map to camelCase properties, and absent keys leave fields null.
 */
@Serializable
data class PlatformPointsStatsDto(
    @SerialName("current_balance") val currentBalance: Int? = null,
    @SerialName("total_earned") val totalEarned: Int? = null,
    @SerialName("total_spent") val totalSpent: Int? = null,
)
