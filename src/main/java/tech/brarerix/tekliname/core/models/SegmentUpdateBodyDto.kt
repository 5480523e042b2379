/*
 * Holds a set of segment fields for kotlinx.serialization, each nullable and defaulting to null,
 * so a caller passes only the fields it means to set and leaves the rest null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SegmentUpdateBodyDto(
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("event_time") val eventTime: String? = null,
    @SerialName("venue_display_name") val venueDisplayName: String? = null,
    @SerialName("location_text") val locationText: String? = null,
    @SerialName("venue_type") val venueType: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("guest_count") val guestCount: Int? = null,
    @SerialName("table_count") val tableCount: Int? = null,
    val status: String? = null,
    @SerialName("show_on_timeline") val showOnTimeline: Boolean? = null,
    @SerialName("service_binding_key") val serviceBindingKey: String? = null,
)
