/*
 * All four fields default to null, so keys missing from the JSON decode as null; SerialName maps
 * the snake_case keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssistantSessionRenamePayloadDto(
    @SerialName("session_id") val sessionId: String? = null,
    val title: String? = null,
    @SerialName("title_custom") val titleCustom: Boolean? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
)
