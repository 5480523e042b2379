/*
 * Holds one required string, serialized under the name scan_result; it has no default value.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallSpeakerBindBodyDto(
    @SerialName("scan_result") val scanResult: String,
)
