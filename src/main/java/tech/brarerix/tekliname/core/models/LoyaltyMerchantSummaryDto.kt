/*
 * Serializable merchant record whose name and icon default to null when missing from input.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyMerchantSummaryDto(
    val id: Int,
    val name: String? = null,
    val icon: String? = null,
)
