/*
 * Holds a serializable loyalty card record and turns its text amounts and tier names into display
 * strings.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class LoyaltyCardDto(
    val id: Int,
    val phone: String? = null,
    @SerialName("member_code") val memberCode: String? = null,
    val tier: LoyaltyTierDto? = null,
    val account: LoyaltyAccountDto? = null,
    @SerialName("total_spent") val totalSpent: String? = null,
    val merchant: LoyaltyMerchantSummaryDto? = null,
) {
    fun balanceText(): String {
        // Missing or unparseable amounts count as zero, so stored "10.5" with gifted null gives
        // "10.50".
        val stored = account?.storedBalance?.toDoubleOrNull() ?: 0.0
        val gifted = account?.giftedBalance?.toDoubleOrNull() ?: 0.0
        return "%.2f".format(stored + gifted)
    }

    fun tierName(language: AppLanguage): String? = tier?.let { tier ->
        if (language == AppLanguage.UG && !tier.nameUg.isNullOrBlank()) {
            tier.nameUg
        } else {
            tier.nameZh ?: tier.name
        }
    }
}
