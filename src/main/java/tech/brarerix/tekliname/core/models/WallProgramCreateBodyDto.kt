/*
 * Serializable request body that maps goLive to the go_live key; when decoding, missing fields
 * fall back to kind "birthday" and goLive true.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallProgramCreateBodyDto(
    val kind: String = "birthday",
    @SerialName("go_live") val goLive: Boolean = true,
)
