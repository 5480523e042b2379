/*
 * Serializable join request in which join_code is the only required field; display_name, note and
 * birthday decode as empty strings when they are absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallProgramJoinBodyDto(
    @SerialName("join_code") val joinCode: String,
    @SerialName("display_name") val displayName: String = "",
    val note: String = "",
    val birthday: String = "",
)
