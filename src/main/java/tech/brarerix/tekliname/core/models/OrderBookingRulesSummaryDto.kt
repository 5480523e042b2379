/*
 * Decodes whether an order requires payment before booking, read through a custom serializer; the
 * flag is null when the key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderBookingRulesSummaryDto(
    @SerialName("require_payment_to_book")
    @Serializable(with = FlexibleNullableBooleanSerializer::class)
    val requirePaymentToBook: Boolean? = null
)
