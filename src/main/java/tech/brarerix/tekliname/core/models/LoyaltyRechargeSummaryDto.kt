/*
 * Recharge summary with pay and gift kept as strings; every field defaults to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyRechargeSummaryDto(
    val pay: String? = null,
    val gift: String? = null,
    val duplicate: Boolean? = null,
)
