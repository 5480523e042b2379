/*
 * Describes one media entry decoded from JSON by kotlinx.serialization, mapping snake_case keys
 * onto Kotlin properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; every other property defaults to null, so a payload holding just an id
 * still decodes.
 */
@Serializable
data class WallProgramMediaItemDto(
    val id: Int,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    val caption: String? = null,
    @SerialName("motion_url") val motionUrl: String? = null,
    @SerialName("video_url") val videoUrl: String? = null,
    @SerialName("media_kind") val mediaKind: String? = null,
    @SerialName("is_approved") val isApproved: Boolean? = null,
    @SerialName("program_participant_id") val programParticipantId: Int? = null,
)
