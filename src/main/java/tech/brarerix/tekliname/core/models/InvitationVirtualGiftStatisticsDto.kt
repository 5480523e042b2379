/*
 * Carries a count and several amount figures that kotlinx.serialization reads from and writes to
 * JSON with snake_case keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a key missing from the JSON decodes to null instead of failing.
 */
@Serializable
data class InvitationVirtualGiftStatisticsDto(
    @SerialName("total_count") val totalCount: Int? = null,
    @SerialName("total_amount") val totalAmount: Double? = null,
    @SerialName("host_amount") val hostAmount: Double? = null,
    @SerialName("average_gift") val averageGift: Double? = null,
    @SerialName("max_gift") val maxGift: Double? = null,
    @SerialName("min_gift") val minGift: Double? = null,
)
