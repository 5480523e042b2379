/*
 * Serializable payment-confirm body: order_id is required, and transaction_id is nullable with a
 * null default.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentConfirmBodyDto(
    @SerialName("order_id")
    val orderId: String,
    @SerialName("transaction_id")
    val transactionId: String? = null,
)
