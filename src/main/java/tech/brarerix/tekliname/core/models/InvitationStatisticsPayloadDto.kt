/*
 * Holds a statistics response decoded with kotlinx.serialization, mapping snake_case JSON keys to
 * Kotlin properties and nesting other DTOs for breakdowns, trends and gift figures.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key absent from the JSON decodes as null rather than zero;
 * gift totals are Double while the other totals are Int.
 */
@Serializable
data class InvitationStatisticsPayloadDto(
    @SerialName("total_invitations") val totalInvitations: Int? = null,
    @SerialName("total_views") val totalViews: Int? = null,
    @SerialName("total_participants") val totalParticipants: Int? = null,
    @SerialName("total_gifts") val totalGifts: Double? = null,
    @SerialName("total_vgifts") val totalVgifts: Double? = null,
    @SerialName("status_distribution") val statusDistribution: List<InvitationStatusCountDto>? = null,
    @SerialName("popular_invitations") val popularInvitations: List<InvitationPopularItemDto>? = null,
    @SerialName("gift_statistics") val giftStatistics: InvitationGiftStatisticsDto? = null,
    @SerialName("virtual_gift_statistics") val virtualGiftStatistics: InvitationVirtualGiftStatisticsDto? = null,
    @SerialName("time_trend") val timeTrend: List<InvitationTimeTrendPointDto>? = null,
)
