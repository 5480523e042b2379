package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingSlotOptionDto(
    val id: Int,
    @SerialName("start_label") val startLabel: String? = null,
    @SerialName("end_label") val endLabel: String? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
) {
    /** "start – end" when both labels are present, otherwise the start label or a fallback with the id. */
    fun displayLabel(): String {
        // Null and empty labels count as missing, so an end label without a start label never
        // shows.
        val start = startLabel.orEmpty()
        val end = endLabel.orEmpty()
        return when {
            start.isNotEmpty() && end.isNotEmpty() -> "$start – $end"
            start.isNotEmpty() -> start
            else -> "时段 #$id"
        }
    }
}
