package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO untuk komponen summary dalam statistik hadiah undangan.
 */
@Serializable
data class InvitationGiftStatsSummaryDto(
    @SerialName("total_amount") val totalAmount: Double? = null,
    @SerialName("participant_count") val participantCount: Int? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("average_amount") val averageAmount: Double? = null
)
