/*
 * Holds the host analytics dashboard screen state: the analytics payload, a separately loaded
 * gifts detail, loading and refreshing flags, and an error message.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationAnalyticsGiftsDetailDto
import tech.brarerix.tekliname.core.models.InvitationAnalyticsGiftsSummaryDto
import tech.brarerix.tekliname.core.models.InvitationAnalyticsGuestsDto
import tech.brarerix.tekliname.core.models.InvitationAnalyticsOverviewDto
import tech.brarerix.tekliname.core.models.InvitationAnalyticsPayloadDto

data class InvitationHostDashboardUiState(
    val payload: InvitationAnalyticsPayloadDto? = null,
    val giftsDetail: InvitationAnalyticsGiftsDetailDto? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * These getters read sections of the payload and stay null until a payload is set.
     */
    val overview: InvitationAnalyticsOverviewDto? get() = payload?.overview
    val guests: InvitationAnalyticsGuestsDto? get() = payload?.guests
    val giftsSummary: InvitationAnalyticsGiftsSummaryDto? get() = payload?.gifts
}
