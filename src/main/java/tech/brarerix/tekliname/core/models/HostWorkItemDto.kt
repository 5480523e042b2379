package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** DTO for a single work item of a host. */
@Serializable
data class HostWorkItemDto(
    val id: Int? = null,
    @SerialName("media_type") val mediaType: String? = null,
    val url: String? = null,
    @SerialName("cover_url") val coverUrl: String? = null,
    @SerialName("motion_url") val motionUrl: String? = null,
    val caption: String? = null
) {
    /** Returns true if this item is a Live Photo (motion_url is non-blank). */
    val isLivePhoto: Boolean get() = !motionUrl.isNullOrBlank()
}
