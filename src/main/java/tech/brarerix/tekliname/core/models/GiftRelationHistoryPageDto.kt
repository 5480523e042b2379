package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The gifts exchanged with one person, with the totals and a return-gift suggestion. */
@Serializable
data class GiftRelationHistoryPageDto(
    @SerialName("user_name") val userName: String? = null,
    @SerialName("user_avatar") val userAvatar: String? = null,
    @SerialName("total_given") val totalGiven: Double? = null,
    @SerialName("total_received") val totalReceived: Double? = null,
    @SerialName("net_balance") val netBalance: Double? = null,
    val items: List<GiftRelationHistoryItemDto> = emptyList(),
    val suggestion: GiftSuggestionDto? = null,
)
