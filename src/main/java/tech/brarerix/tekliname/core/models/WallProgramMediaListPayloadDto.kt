/*
 * Holds the media items listed for one wall program.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WallProgramMediaListPayloadDto(
    val items: List<WallProgramMediaItemDto>? = null,
)
