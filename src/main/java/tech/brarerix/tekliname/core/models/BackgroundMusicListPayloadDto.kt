/*
 * Wraps the music list under a data key, and an absent key decodes as null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class BackgroundMusicListPayloadDto(
    val data: List<BackgroundMusicItemDto>? = null,
)
