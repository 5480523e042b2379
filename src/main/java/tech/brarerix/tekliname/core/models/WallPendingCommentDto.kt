package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A guest comment held for review before it reaches the wall. */
@Serializable
data class WallPendingCommentDto(
    @SerialName("pending_id") val pendingId: String? = null,
    val content: String? = null,
    @SerialName("guest_name") val guestName: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
