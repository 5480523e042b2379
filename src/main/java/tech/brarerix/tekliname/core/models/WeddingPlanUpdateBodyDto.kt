/*
 * Defines a serializable request body for changing a wedding plan, mapping each property to a
 * snake_case JSON key.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a body may carry any subset of them; the date
 * stays a plain string and is not checked here.
 */
@Serializable
data class WeddingPlanUpdateBodyDto(
    @SerialName("groom_name") val groomName: String? = null,
    @SerialName("bride_name") val brideName: String? = null,
    @SerialName("event_title") val eventTitle: String? = null,
    @SerialName("region_label") val regionLabel: String? = null,
    @SerialName("wedding_date") val weddingDate: String? = null,
    @SerialName("shangliang_offset_days") val shangliangOffsetDays: Int? = null,
    @SerialName("event_type") val eventType: String? = null,
)
