/*
 * Serializable recharge body with snake_case keys plan_id and payment_method; the payment method
 * defaults to "online" when no value is given.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyRechargeBodyDto(
    @SerialName("plan_id") val planId: String,
    @SerialName("payment_method") val paymentMethod: String = "online",
)
