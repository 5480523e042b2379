/*
 * Serializable pairing of a loyalty card and a recharge summary, each null when omitted.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyRechargeResultDto(
    val customer: LoyaltyCardDto? = null,
    val recharge: LoyaltyRechargeSummaryDto? = null,
)
