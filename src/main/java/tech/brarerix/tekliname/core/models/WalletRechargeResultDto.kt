/*
 * Serializable holder for a top-up's order id, payment channel and payment parameters.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so JSON missing any of these keys still decodes.
 */
@Serializable
data class WalletRechargeResultDto(
    @SerialName("order_id") val orderId: String? = null,
    @SerialName("payment_channel") val paymentChannel: String? = null,
    @SerialName("payment_params") val paymentParams: GiftPaymentParamsDto? = null,
)
