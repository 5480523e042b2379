/*
 * Serializable loyalty transaction: decoding fails without an id, while any other missing key
 * leaves its field null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyTransactionDto(
    val id: Int,
    @SerialName("txn_type") val txnType: String? = null,
    val points: Int? = null,
    val reason: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
