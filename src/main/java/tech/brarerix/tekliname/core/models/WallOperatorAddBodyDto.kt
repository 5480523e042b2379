/*
 * Serializable request body that needs a phone number, falls back to the role "assistant" when
 * none is given, and can carry an optional control flag.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallOperatorAddBodyDto(
    val phone: String,
    val role: String = "assistant",
    @SerialName("can_control_activity") val canControlActivity: Boolean? = null,
)
