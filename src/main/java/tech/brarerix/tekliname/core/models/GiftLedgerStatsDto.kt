package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stats untuk balance usage ledger.
 */
@Serializable
data class GiftLedgerStatsDto(
    val given: GiftLedgerSideStatsDto? = null,
    val received: GiftLedgerSideStatsDto? = null,
    @SerialName("net_balance") val netBalance: Double? = null,
    @SerialName("net_balance_type") val netBalanceType: String? = null,
    val period: String? = null,
)
