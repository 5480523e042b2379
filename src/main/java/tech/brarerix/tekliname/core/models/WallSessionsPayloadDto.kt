/*
 * Holds a decoded wall-sessions payload: two item lists plus three counts, read from snake_case
 * JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload missing any key still decodes.
 */
@Serializable
data class WallSessionsPayloadDto(
    val items: List<WallSessionItemDto>? = null,
    @SerialName("today_items") val todayItems: List<WallSessionItemDto>? = null,
    val count: Int? = null,
    @SerialName("today_count") val todayCount: Int? = null,
    @SerialName("pending_total") val pendingTotal: Int? = null,
)
