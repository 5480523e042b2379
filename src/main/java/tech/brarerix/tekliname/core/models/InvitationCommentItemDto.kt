package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A guest comment on an invitation, as lists, the live room and the wall show it. */
@Serializable
data class InvitationCommentItemDto(
    val id: Int,
    val content: String = "",
    @SerialName("user_id") val userId: Int? = null,
    @SerialName("user_name") val userName: String? = null,
    @SerialName("is_pinned") val isPinned: Boolean? = null,
    @SerialName("is_highlighted") val isHighlighted: Boolean? = null,
    @SerialName("is_preset") val isPreset: Boolean? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
