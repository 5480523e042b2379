/*
 * Decodes optional booking-rule text lines and a minimum advance-booking hour count, each
 * defaulting to null when absent from the JSON.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookingRulesSummaryDto(
    val lines: List<String>? = null,
    @SerialName("min_advance_booking_hours") val minAdvanceBookingHours: Int? = null,
) {
    /**
     * A missing minimum counts as no advance requirement: null resolves to 0, while 24 stays 24.
     */
    val resolvedMinAdvanceHours: Int get() = minAdvanceBookingHours ?: 0
}
