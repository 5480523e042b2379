/*
 * Serializable model for an order's QR data (merchant order id, order number, QR payload and a
 * base64 image), with every field nullable and defaulting to null so missing JSON keys still
 * decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderShowQrPayloadDto(
    @SerialName("merchant_order_id") val merchantOrderId: Int? = null,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("qr_payload") val qrPayload: String? = null,
    @SerialName("image_base64") val imageBase64: String? = null,
)
