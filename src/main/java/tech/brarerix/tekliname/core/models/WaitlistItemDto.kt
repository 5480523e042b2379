/*
 * Holds one waitlist entry decoded from JSON with kotlinx.serialization, with SerialName mapping
 * snake_case keys onto properties. Every property has a default, so keys missing from the payload
 * decode to 0 or null instead of failing. The canCancel flag is worked out from the raw status
 * string.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is non-null, so callers must handle null on every other field. canCancel is a getter
 * with no backing field, so it is never serialized. It compares status case-sensitively, so a null
 * or "Pending" status gives false.
 */
@Serializable
data class WaitlistItemDto(
    val id: Int = 0,
    @SerialName("merchant_id") val merchantId: Int? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("service_id") val serviceId: Int? = null,
    @SerialName("contact_name") val contactName: String? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("preferred_date") val preferredDate: String? = null,
    @SerialName("preferred_start") val preferredStart: String? = null,
    @SerialName("preferred_time_label") val preferredTimeLabel: String? = null,
    @SerialName("preferred_when_label") val preferredWhenLabel: String? = null,
    @SerialName("duration_hours") val durationHours: Double? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
    @SerialName("resource_name") val resourceName: String? = null,
    val status: String? = null,
    @SerialName("status_display") val statusDisplay: String? = null,
    @SerialName("notified_at") val notifiedAt: String? = null,
    @SerialName("merchant_order_number") val merchantOrderNumber: String? = null,
    @SerialName("has_merchant_order") val hasMerchantOrder: Boolean? = null,
    @SerialName("freed_slot") val freedSlot: WaitlistFreedSlotDto? = null,
) {
    // Cancelling is only possible while the entry is still pending or notified.
    val canCancel: Boolean get() = status == "pending" || status == "notified"
}
