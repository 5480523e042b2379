package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One comment of an invitation. Real comments carry numeric ids, preset ones "preset_N".
 */
@Serializable
data class InvitationCommentItemDto(
    val id: String,
    @SerialName("user_id") val userId: Int? = null,
    @SerialName("user_name") val userName: String? = null,
    val content: String = "",
    @SerialName("is_pinned") val isPinned: Boolean? = null,
    @SerialName("is_highlighted") val isHighlighted: Boolean? = null,
    @SerialName("is_preset") val isPreset: Boolean? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
