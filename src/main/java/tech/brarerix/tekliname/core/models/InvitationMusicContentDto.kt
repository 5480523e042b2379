package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Music payload of an invitation.
 * `musicUrl` is required; `musicId` is optional.
 */
@Serializable
data class InvitationMusicContentDto(
    @SerialName("music_url") val musicUrl: String,
    @SerialName("music_id") val musicId: Int? = null,
)
