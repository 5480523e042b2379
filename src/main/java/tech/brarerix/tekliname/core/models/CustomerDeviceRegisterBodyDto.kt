package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body untuk mendaftarkan token device customer.
 */
@Serializable
data class CustomerDeviceRegisterBodyDto(
    @SerialName("device_token") val deviceToken: String,
    val platform: String,
    @SerialName("bundle_id") val bundleId: String,
    @SerialName("app_version") val appVersion: String? = null,
    val locale: String? = null,
    @SerialName("install_id") val installId: String? = null,
)
