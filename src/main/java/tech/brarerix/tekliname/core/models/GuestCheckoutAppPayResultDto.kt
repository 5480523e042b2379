/*
 * Holds a decoded app payment result: trade number, amount, payment parameters and a dev-mode
 * flag.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any key missing from the input decodes without error.
 */
@Serializable
data class GuestCheckoutAppPayResultDto(
    @SerialName("out_trade_no") val outTradeNo: String? = null,
    val amount: Double? = null,
    @SerialName("payment_params") val paymentParams: WechatAppPaymentParamsDto? = null,
    @SerialName("dev_mode") val devMode: Boolean? = null,
)
