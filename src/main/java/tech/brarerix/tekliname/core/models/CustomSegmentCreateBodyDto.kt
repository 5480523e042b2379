/*
 * Request body for creating a custom segment, serialized with snake_case JSON field names.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the title and time are required; otherwise the date is null, the anchor "fixed", the
 * binding "other_service", and the segment is hidden from the timeline.
 */
@Serializable
data class CustomSegmentCreateBodyDto(
    @SerialName("title_zh")
    val titleZh: String,
    @SerialName("event_time")
    val eventTime: String,
    @SerialName("event_date")
    val eventDate: String? = null,
    @SerialName("date_anchor")
    val dateAnchor: String = "fixed",
    @SerialName("service_binding_key")
    val serviceBindingKey: String = "other_service",
    @SerialName("show_on_timeline")
    val showOnTimeline: Boolean = false,
)
