/*
 * Request body that serializes one flag under the JSON key show_on_timeline.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SegmentOverrideCreateBodyDto(
    @SerialName("show_on_timeline")
    val showOnTimeline: Boolean
)
