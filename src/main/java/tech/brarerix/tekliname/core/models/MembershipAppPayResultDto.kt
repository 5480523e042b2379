/*
 * Decoded result of an app payment call, carrying order identifiers, the amount and WeChat app
 * payment parameters.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys still decode.
 */
@Serializable
data class MembershipAppPayResultDto(
    @SerialName("order_id") val orderId: Int? = null,
    @SerialName("out_trade_no") val outTradeNo: String? = null,
    val amount: Double? = null,
    @SerialName("payment_params") val paymentParams: WechatAppPaymentParamsDto? = null,
    @SerialName("dev_mode") val devMode: Boolean? = null,
)
