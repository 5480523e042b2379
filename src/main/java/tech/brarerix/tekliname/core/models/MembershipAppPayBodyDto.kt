/*
 * Request body for an app payment, naming a plan and an order under snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MembershipAppPayBodyDto(
    @SerialName("plan_id") val planId: String? = null,
    @SerialName("order_id") val orderId: Int? = null,
)
