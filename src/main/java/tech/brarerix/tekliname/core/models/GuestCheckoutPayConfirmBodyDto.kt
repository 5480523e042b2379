/*
 * Request body pairing a phone suffix with an out_trade_no; client_confirmed falls back to false
 * when it is absent from decoded JSON.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestCheckoutPayConfirmBodyDto(
    @SerialName("phone_suffix") val phoneSuffix: String,
    @SerialName("out_trade_no") val outTradeNo: String,
    @SerialName("client_confirmed") val clientConfirmed: Boolean = false,
)
