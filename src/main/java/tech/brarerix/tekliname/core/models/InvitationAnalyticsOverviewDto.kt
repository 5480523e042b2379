/*
 * Holds an invitation's analytics summary counts, decoded by kotlinx.serialization from snake_case
 * JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload missing any key still decodes; giftTotal is a Double,
 * while every other metric is an Int.
 */
@Serializable
data class InvitationAnalyticsOverviewDto(
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("share_count") val shareCount: Int? = null,
    @SerialName("confirmed_count") val confirmedCount: Int? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("gift_total") val giftTotal: Double? = null,
    @SerialName("comment_count") val commentCount: Int? = null,
    @SerialName("photo_count") val photoCount: Int? = null,
    @SerialName("checkin_count") val checkinCount: Int? = null,
)
