package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The order an online store-card recharge creates; it waits for payment. */
@Serializable
data class LoyaltyRechargeOrderDto(
    @SerialName("order_code") val orderCode: String? = null,
    val status: String? = null,
    @SerialName("status_display") val statusDisplay: String? = null,
) {
    fun statusText(): String = statusDisplay ?: status.orEmpty()
}
