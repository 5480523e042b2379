/*
 * Holds an update policy decoded from JSON with snake_case keys. Every field has a default, so a
 * missing key yields "0.0.0", false or an empty string instead of a decode error.
 */
package tech.brarerix.tekliname.core.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppUpdatePolicyDto(
    @SerialName("min_version") val minVersion: String = "0.0.0",
    @SerialName("latest_version") val latestVersion: String = "0.0.0",
    @SerialName("force_update") val forceUpdate: Boolean = false,
    @SerialName("update_required") val updateRequired: Boolean = false,
    @SerialName("soft_update_available") val softUpdateAvailable: Boolean = false,
    val title: String = "",
    val message: String = "",
    @SerialName("store_url") val storeUrl: String = "",
)
