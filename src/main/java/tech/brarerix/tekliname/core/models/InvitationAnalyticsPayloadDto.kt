/*
 * Serializable analytics payload whose three sections all default to null, so any section may be
 * missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class InvitationAnalyticsPayloadDto(
    val overview: InvitationAnalyticsOverviewDto? = null,
    val guests: InvitationAnalyticsGuestsDto? = null,
    val gifts: InvitationAnalyticsGiftsSummaryDto? = null,
)
