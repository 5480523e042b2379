/*
 * Request body naming a session and a preview by id, plus a language code, serialized under
 * snake_case keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssistantConfirmActionRequestDto(
    @SerialName("session_id") val sessionId: String,
    @SerialName("preview_id") val previewId: String,
    val lang: String,
)
