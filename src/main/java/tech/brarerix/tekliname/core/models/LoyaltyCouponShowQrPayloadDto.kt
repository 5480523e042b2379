/*
 * Decodes a JSON object with redeem code, QR payload, base64 image and customer coupon; every
 * field defaults to null, so absent keys decode without error.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCouponShowQrPayloadDto(
    @SerialName("redeem_code")
    val redeemCode: String? = null,
    @SerialName("qr_payload")
    val qrPayload: String? = null,
    @SerialName("image_base64")
    val imageBase64: String? = null,
    @SerialName("customer_coupon")
    val customerCoupon: LoyaltyCustomerCouponDto? = null
)
