/*
 * Serializable request body for an assistant chat call, with a required message and language plus
 * optional session control, image links, event data and coordinates.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only message and lang must be given; the other fields default to null, and several JSON keys use
 * snake_case names.
 */
@Serializable
data class AssistantChatRequestDto(
    val message: String,
    @SerialName("session_id") val sessionId: String? = null,
    val lang: String,
    @SerialName("reset_session") val resetSession: Boolean? = null,
    @SerialName("image_urls") val imageUrls: List<String>? = null,
    @SerialName("event_info") val eventInfo: JsonObject? = null,
    val lat: Double? = null,
    val lng: Double? = null,
)
