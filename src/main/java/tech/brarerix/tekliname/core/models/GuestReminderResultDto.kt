/*
 * Holds one optional reminded_count value, which stays null when that key is missing from the
 * input.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestReminderResultDto(
    @SerialName("reminded_count") val remindedCount: Int? = null,
)
