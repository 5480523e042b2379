/*
 * Holds one occupied slot decoded from JSON, mapping the snake_case keys onto properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a missing key decodes as null rather than failing.
 */
@Serializable
data class SegmentOccupiedSlotDto(
    @SerialName("slot_id") val slotId: Int? = null,
    @SerialName("start_label") val startLabel: String? = null,
    @SerialName("end_label") val endLabel: String? = null,
    val label: String? = null,
)
