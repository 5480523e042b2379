/*
 * Holds the request body for creating a segment as a kotlinx-serializable class with snake_case
 * JSON keys; title, date and time are required, the other four optional.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The optional fields default to null, so a Json instance left at its default settings omits any
 * of them that are not set when encoding.
 */
@Serializable
data class SegmentCreateBodyDto(
    @SerialName("title_zh") val titleZh: String,
    @SerialName("event_date") val eventDate: String,
    @SerialName("event_time") val eventTime: String,
    @SerialName("service_binding_key") val serviceBindingKey: String? = null,
    @SerialName("show_on_timeline") val showOnTimeline: Boolean? = null,
    @SerialName("venue_display_name") val venueDisplayName: String? = null,
    @SerialName("location_text") val locationText: String? = null,
)
