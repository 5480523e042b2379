/*
 * Refund request body; both fields are optional, default to null, and the note serializes under
 * the customer_note key.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MerchantOrderRefundRequestBodyDto(
    val reason: String? = null,
    @SerialName("customer_note") val customerNote: String? = null,
)
