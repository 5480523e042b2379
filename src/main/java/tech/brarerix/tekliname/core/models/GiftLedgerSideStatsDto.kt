/*
 * Carries four optional count and amount figures that kotlinx.serialization maps to and from
 * snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON missing any of these keys still decodes, and a missing
 * figure stays null rather than zero.
 */
@Serializable
data class GiftLedgerSideStatsDto(
    @SerialName("event_count") val eventCount: Int? = null,
    @SerialName("total_amount") val totalAmount: Double? = null,
    @SerialName("participant_count") val participantCount: Int? = null,
    @SerialName("average_amount") val averageAmount: Double? = null
)
