/*
 * Serializable join result; participant and program each default to null when missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WallProgramJoinResultDto(
    val participant: WallProgramParticipantDto? = null,
    val program: WallProgramDto? = null
)
