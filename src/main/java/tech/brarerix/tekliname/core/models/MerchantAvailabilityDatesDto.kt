package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 商家可预约日期 */
@Serializable
data class MerchantAvailabilityDatesDto(
    @SerialName("available_dates") val availableDates: List<String>? = null,
    @SerialName("waitlist_enabled") val waitlistEnabled: Boolean? = null,
)
