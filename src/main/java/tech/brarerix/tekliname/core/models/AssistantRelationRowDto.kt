package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One person of the assistant's gift-relation list. */
@Serializable
data class AssistantRelationRowDto(
    @SerialName("user_id") val userId: String? = null,
    @SerialName("peer_user_id") val peerUserId: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("total_given")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val totalGiven: Double? = null,
    @SerialName("total_received")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val totalReceived: Double? = null,
)
