/*
 * Models a JSON body carrying a resource id, a start time, and optional duration and replace
 * values.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only resource_id and start_time are required when decoding; the other two fields default to
 * null.
 */
@Serializable
data class SegmentBookBodyDto(
    @SerialName("resource_id") val resourceId: Int,
    @SerialName("start_time") val startTime: String,
    @SerialName("duration_hours") val durationHours: Double? = null,
    val replace: Boolean? = null,
)
