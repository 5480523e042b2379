/*
 * Holds one live-comments response: the comment items plus optional cursor ids and mode flags,
 * each falling back to its default when its JSON key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InvitationLiveCommentsPayloadDto(
    val results: List<InvitationCommentItemDto> = emptyList(),
    @SerialName("is_preset_mode") val isPresetMode: Boolean? = null,
    @SerialName("since_real_id") val sinceRealId: Int? = null,
    @SerialName("since_preset_id") val sincePresetId: Int? = null,
    @SerialName("comment_mode") val commentMode: String? = null,
    @SerialName("is_hidden") val isHidden: Boolean? = null,
) {
    /**
     * Has no backing field, so it is worked out on each read and is not part of the serialized
     * form.
     */
    val commentsHidden: Boolean
        get() = UgcCommentVisibility.isHidden(commentMode, isHidden)
}
