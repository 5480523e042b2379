/*
 * Serializable body with optional text content and an optional template id, serialized under the
 * key template_id; both default to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostInvitationCommentBodyDto(
    val content: String? = null,
    @SerialName("template_id") val templateId: Int? = null,
)
