/*
 * Holds a reschedule request's new booking date and time as strings, plus an optional customer
 * note, under snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingRescheduleRequestBodyDto(
    @SerialName("new_booking_date") val newBookingDate: String,
    @SerialName("new_booking_time") val newBookingTime: String,
    @SerialName("customer_note") val customerNote: String? = null,
)
