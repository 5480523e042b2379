/*
 * Holds a deserialized segment booking result with every field optional, and derives the amount
 * due now and an order identifier for navigation.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SegmentBookResultDto(
    val segment: WeddingPlanSegmentDto? = null,
    @SerialName("need_payment") val needPayment: Boolean? = null,
    @SerialName("order_id") val orderId: Int? = null,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("total_amount") val totalAmount: Double? = null,
    val pricing: SegmentBookPricingDto? = null,
    @SerialName("payment_optional") val paymentOptional: Boolean? = null,
) {
    /**
     * Falls back from the pricing amount to the total, then to 0.0.
     */
    val amountDueNow: Double
        get() = pricing?.amountDueNow ?: totalAmount ?: 0.0

    /**
     * A blank order number falls back to orderId, so 42 gives "42"; null only when both are
     * missing.
     */
    fun orderNavigationId(): String? =
        orderNumber?.trim()?.takeIf { it.isNotEmpty() } ?: orderId?.toString()
}
