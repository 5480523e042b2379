/*
 * Serializable payload grouping a payment channel, an order id and nested payment parameters, each
 * nullable.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON uses snake_case keys; a missing key decodes to its null default.
 */
@Serializable
data class GiftPayPayloadDto(
    @SerialName("payment_channel") val paymentChannel: String? = null,
    @SerialName("order_id") val orderId: String? = null,
    @SerialName("payment_params") val paymentParams: GiftPaymentParamsDto? = null,
)
