/*
 * Serializable list of one live program plus drafts; both default to null when missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WallProgramListPayloadDto(
    val live: WallProgramDto? = null,
    val drafts: List<WallProgramDto>? = null
)
