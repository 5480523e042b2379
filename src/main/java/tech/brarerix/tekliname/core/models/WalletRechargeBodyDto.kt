package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wallet top-up request body.
 */
@Serializable
data class WalletRechargeBodyDto(
    val amount: Double,
    @SerialName("payment_method") val paymentMethod: String = "wechat",
)
