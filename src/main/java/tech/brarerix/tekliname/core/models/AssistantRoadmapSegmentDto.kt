package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The next wedding-plan segment a roadmap card offers to arrange. */
@Serializable
data class AssistantRoadmapSegmentDto(
    val title: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("event_time") val eventTime: String? = null,
)
