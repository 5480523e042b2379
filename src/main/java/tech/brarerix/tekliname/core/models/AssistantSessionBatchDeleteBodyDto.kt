/*
 * Pairs an all flag with an optional list of session IDs, serialized under session_ids.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields have defaults: false and null.
 */
@Serializable
data class AssistantSessionBatchDeleteBodyDto(
    val all: Boolean = false,
    @SerialName("session_ids") val sessionIds: List<String>? = null,
)
