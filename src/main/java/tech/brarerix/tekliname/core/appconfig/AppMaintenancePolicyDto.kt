/*
 * Serializable maintenance notice, where absent keys decode as disabled with an empty title and
 * message.
 */
package tech.brarerix.tekliname.core.appconfig

import kotlinx.serialization.Serializable

@Serializable
data class AppMaintenancePolicyDto(
    val enabled: Boolean = false,
    val title: String = "",
    val message: String = "",
)
