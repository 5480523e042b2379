/*
 * Serializable body pairing a host order id, written under the key host_order_id, with an amount
 * held as a string.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WechatAppPaymentHostOrderBodyDto(
    @SerialName("host_order_id") val hostOrderId: Int,
    val amount: String,
)
