/*
 * Holds the gift total, gift count, average amount and top givers for invitation analytics, read
 * from snake_case JSON keys by kotlinx.serialization.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key missing from the JSON decodes as null instead of
 * failing.
 */
@Serializable
data class InvitationAnalyticsGiftsDetailDto(
    @SerialName("total_amount") val totalAmount: Double? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("average_amount") val averageAmount: Double? = null,
    @SerialName("top_givers") val topGivers: List<InvitationAnalyticsTopGiverDto>? = null
)
