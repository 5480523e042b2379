/*
 * Carries the summary figures for invitation gifts, decoded from JSON by kotlinx.serialization.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only total_amount is renamed; count and average use their own names as JSON keys, and an absent
 * key decodes as null.
 */
@Serializable
data class InvitationAnalyticsGiftsSummaryDto(
    @SerialName("total_amount") val totalAmount: Double? = null,
    val count: Int? = null,
    val average: Double? = null
)
