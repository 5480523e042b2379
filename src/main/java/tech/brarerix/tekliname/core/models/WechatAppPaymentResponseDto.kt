/*
 * Models the decoded reply to a WeChat app payment request, with resolvedOrderId picking whichever
 * order identifier arrived.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so replies omitting any key still decode.
 */
@Serializable
data class WechatAppPaymentResponseDto(
    val success: Boolean? = null,
    @SerialName("order_id") val orderId: String? = null,
    @SerialName("out_trade_no") val outTradeNo: String? = null,
    @SerialName("payment_params") val paymentParams: WechatAppPaymentParamsDto? = null,
    @SerialName("is_development") val isDevelopment: Boolean? = null,
) {
    /** Если [orderId] не пришёл, используется [outTradeNo]. */
    val resolvedOrderId: String?
        get() = orderId ?: outTradeNo
}
