/*
 * Serializable request body for a guest's reply, mapping guestName, guestPhone and companionCount
 * to snake_case JSON keys; message and companionCount may be omitted.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RsvpSubmitBody(
    @SerialName("guest_name") val guestName: String,
    @SerialName("guest_phone") val guestPhone: String,
    val response: String,
    val message: String = "",
    @SerialName("companion_count") val companionCount: Int? = null,
)
