/*
 * Decodes check-in totals and a list of recent check-ins; every field defaults to null, so a
 * missing key does not fail decoding.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckinStatsPayloadDto(
    val total: Int? = null,
    @SerialName("checked_in") val checkedIn: Int? = null,
    @SerialName("not_checked_in") val notCheckedIn: Int? = null,
    @SerialName("recent_checkins") val recentCheckins: List<CheckinRecentItemDto>? = null,
)
