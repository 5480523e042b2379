/*
 * Holds a booking result decoded from snake_case JSON keys, with the numeric fields read through
 * custom nullable serializers. A helper then picks which identifier to use for payment.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload that lacks any of these keys still decodes.
 */
@Serializable
data class SimpleBookingResultDto(
    @SerialName("order_id") @Serializable(with = FlexibleNullableIntSerializer::class) val orderId: Int? = null,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("contract_total") @Serializable(with = FlexibleNullableDoubleSerializer::class) val contractTotal: Double? = null,
    @SerialName("pay_amount") @Serializable(with = FlexibleNullableDoubleSerializer::class) val payAmount: Double? = null,
    @SerialName("amount_due_now") @Serializable(with = FlexibleNullableDoubleSerializer::class) val amountDueNow: Double? = null,
    @SerialName("balance_due") @Serializable(with = FlexibleNullableDoubleSerializer::class) val balanceDue: Double? = null
) {
    // Prefers the trimmed, non-blank order number; falls back to the numeric order id.
    fun paymentOrderIdentifier(): String? {
        // For example, "  A12 " gives "A12", while "   " trims to empty and falls through to the
        // id.
        orderNumber?.trim()?.ifEmpty { null }?.let { return it }
        orderId?.let { return it.toString() }
        // Null only when there is neither a usable number nor an id.
        return null
    }
}
