/*
 * Describes one pin candidate decoded from snake_case JSON keys; only id is required, because
 * every other property has a default.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MilestonePinCandidateDto(
    val id: Int,
    val title: String = "",
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("event_category") val eventCategory: String? = null,
    @SerialName("is_pinned") val isPinned: Boolean? = null,
)
