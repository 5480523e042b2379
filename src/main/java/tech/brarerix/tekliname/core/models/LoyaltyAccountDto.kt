/*
 * Serializable loyalty account snapshot holding points as an integer and the stored and gifted
 * balances as strings, each null when missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyAccountDto(
    @SerialName("points_balance") val pointsBalance: Int? = null,
    @SerialName("stored_balance") val storedBalance: String? = null,
    @SerialName("gifted_balance") val giftedBalance: String? = null,
)
