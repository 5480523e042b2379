/*
 * Holds a gift-creation response decoded by kotlinx.serialization, mapping snake_case keys to
 * properties; every field is optional and defaults to null when its key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GiftCreateResultDto(
    @SerialName("gift_id")
    val giftId: Int? = null,
    val id: Int? = null,
    val amount: Double? = null,
    @SerialName("platform_fee")
    val platformFee: Double? = null,
    @SerialName("net_amount")
    val netAmount: Double? = null,
    @SerialName("payment_params")
    val paymentParams: GiftPaymentParamsDto? = null,
    @SerialName("payment_channel")
    val paymentChannel: String? = null,
    @SerialName("order_id")
    val orderId: String? = null
) {
    /**
     * Prefers gift_id and falls back to id, so either key identifies the gift; the result is null
     * only when both are missing.
     */
    fun resolvedGiftId(): Int? = giftId ?: id
}
