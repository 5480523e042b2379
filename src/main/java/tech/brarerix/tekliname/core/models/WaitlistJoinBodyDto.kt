package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body permintaan bergabung ke waitlist.
 */
@Serializable
data class WaitlistJoinBodyDto(
    @SerialName("preferred_date") val preferredDate: String,
    @SerialName("preferred_start") val preferredStart: String? = null,
    @SerialName("contact_name") val contactName: String,
    @SerialName("contact_phone") val contactPhone: String,
    @SerialName("service_id") val serviceId: Int? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
    @SerialName("duration_hours") val durationHours: Double? = null,
)
