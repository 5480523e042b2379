/*
 * Request body for a WeChat app payment, sent with snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Callers must supply all fields but paymentMethod.
 */
@Serializable
data class WechatAppPaymentServiceBodyDto(
    @SerialName("service_id") val serviceId: Int,
    @SerialName("order_id") val orderId: String,
    val amount: String,
    @SerialName("payment_method") val paymentMethod: String = "wechat",
)
