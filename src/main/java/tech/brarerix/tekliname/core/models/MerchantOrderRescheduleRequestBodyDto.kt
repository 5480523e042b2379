/*
 * Reschedule request body: event date and time strings are required, while the note and integer
 * resource id default to null; every key serializes in snake_case.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MerchantOrderRescheduleRequestBodyDto(
    @SerialName("event_date") val eventDate: String,
    @SerialName("event_time") val eventTime: String,
    @SerialName("customer_note") val customerNote: String? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
)
