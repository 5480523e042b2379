package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body untuk melepas token device customer.
 */
@Serializable
data class CustomerDeviceUnregisterBodyDto(
    @SerialName("device_token") val deviceToken: String,
)
