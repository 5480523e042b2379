/*
 * Serializable message with role and content; both lack defaults, so decoding fails when either
 * key is missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class AssistantMessageDto(
    val role: String,
    val content: String,
)
