/*
 * Serializable check-in submission body holding one optional checked_in flag, null by default.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckinSubmitPayloadDto(
    @SerialName("checked_in") val checkedIn: Boolean? = null,
)
