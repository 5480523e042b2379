/*
 * Models one customer order decoded from JSON by kotlinx.serialization, mapping snake_case keys to
 * properties and nesting the host as its own object.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; each other key may be absent and then decodes to null.
 */
@Serializable
data class HostCustomerOrderItemDto(
    val id: Int,
    val status: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    val location: String? = null,
    val note: String? = null,
    val host: HostMarketItemDto? = null,
    @SerialName("can_customer_cancel") val canCustomerCancel: Boolean? = null,
    @SerialName("can_pay_deposit") val canPayDeposit: Boolean? = null,
    @SerialName("deposit_amount") val depositAmount: Double? = null,
    @SerialName("payment_status") val paymentStatus: String? = null,
)
