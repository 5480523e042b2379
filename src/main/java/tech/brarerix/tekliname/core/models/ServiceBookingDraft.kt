/*
 * Holds a booking's service, merchant, slot and contact details as one immutable value with no
 * serialization annotations.
 */
package tech.brarerix.tekliname.core.models

/**
 * Date and time stay plain strings, nullable ids let a booking omit slot, resource or appointment
 * type, and amounts are Double.
 */
data class ServiceBookingDraft(
    val serviceId: Int,
    val merchantId: Int,
    val serviceName: String,
    val merchantName: String,
    val coverUrl: String?,
    val bookingDate: String,
    val bookingTime: String,
    val slotId: Int?,
    val resourceId: Int?,
    val resourceName: String?,
    val durationHours: Double?,
    val guestCount: Int?,
    val appointmentTypeId: Int?,
    val appointmentTypeName: String?,
    val contactName: String,
    val contactPhone: String,
    val contractTotal: Double,
    val depositPayAmount: Double,
)
