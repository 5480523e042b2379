/*
 * Holds average, maximum and minimum gift amounts plus gift ranges, mapped to snake_case JSON keys
 * by kotlinx.serialization.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON lacking any of these keys still decodes.
 */
@Serializable
data class InvitationGiftStatisticsDto(
    @SerialName("average_gift") val averageGift: Double? = null,
    @SerialName("max_gift") val maxGift: Double? = null,
    @SerialName("min_gift") val minGift: Double? = null,
    @SerialName("gift_ranges") val giftRanges: List<InvitationGiftRangeDto>? = null,
)
