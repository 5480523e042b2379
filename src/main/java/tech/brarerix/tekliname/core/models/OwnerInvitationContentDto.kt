/*
 * Models invitation music, mapping the JSON keys music_url and music_id to camelCase properties;
 * absent keys decode as null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OwnerInvitationContentDto(
    @SerialName("music_url") val musicUrl: String? = null,
    @SerialName("music_id") val musicId: Int? = null
)
