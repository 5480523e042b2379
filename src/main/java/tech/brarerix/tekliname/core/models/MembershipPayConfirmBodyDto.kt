/*
 * Serializable request body for confirming a membership payment, using snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty JSON object still decodes.
 */
@Serializable
data class MembershipPayConfirmBodyDto(
    @SerialName("order_id") val orderId: Int? = null,
    @SerialName("out_trade_no") val outTradeNo: String? = null,
    @SerialName("client_confirmed") val clientConfirmed: Boolean = false,
)
