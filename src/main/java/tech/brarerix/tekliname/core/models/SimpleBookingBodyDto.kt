/*
 * Models the JSON body of a booking request, mapping each Kotlin property to a snake_case key
 * through @SerialName. Callers must supply five values, and the rest default to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any of the five required keys is missing. durationHours and totalAmount use
 * FlexibleNullableDoubleSerializer instead of the default Double serializer.
 */
@Serializable
data class SimpleBookingBodyDto(
    @SerialName("service_id") val serviceId: Int,
    @SerialName("booking_date") val bookingDate: String,
    @SerialName("booking_time") val bookingTime: String,
    @SerialName("contact_name") val contactName: String,
    @SerialName("contact_phone") val contactPhone: String,
    @SerialName("slot_id") val slotId: Int? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
    @SerialName("guest_count") val guestCount: Int? = null,
    @SerialName("duration_hours") @Serializable(FlexibleNullableDoubleSerializer::class) val durationHours: Double? = null,
    @SerialName("appointment_type_id") val appointmentTypeId: Int? = null,
    @SerialName("total_amount") @Serializable(FlexibleNullableDoubleSerializer::class) val totalAmount: Double? = null,
    @SerialName("notes") val notes: String? = null,
    @SerialName("payment_method") val paymentMethod: String? = null
)
