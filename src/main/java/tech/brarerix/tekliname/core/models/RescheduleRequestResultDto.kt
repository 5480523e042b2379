/*
 * Serializable result of a reschedule request, whose reschedule_action stays null when the key is
 * absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RescheduleRequestResultDto(
    @SerialName("reschedule_action")
    val rescheduleAction: String? = null
)
