/*
 * Serializable request body that confirms a walk-in payment; clientConfirmed is false when absent
 * from the decoded JSON.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalkInPayConfirmBodyDto(
    @SerialName("guest_token") val guestToken: String,
    @SerialName("out_trade_no") val outTradeNo: String,
    @SerialName("client_confirmed") val clientConfirmed: Boolean = false,
)
