/*
 * Holds an optional string serialized as speaker_device_token; its null default lets decoding
 * succeed when that field is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallSpeakerBindPayloadDto(
    @SerialName("speaker_device_token") val speakerDeviceToken: String? = null,
)
