/*
 * Models one assistant order row decoded with kotlinx.serialization; every field is optional and
 * defaults to null, the amount and both payment flags use custom serializers, and the two flags
 * are merged into one payability check.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssistantOrderRowDto(
    @SerialName("order_id") val orderId: String? = null,
    val name: String? = null,
    @SerialName("display_amount")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val displayAmount: Double? = null,
    @SerialName("can_continue_payment")
    @Serializable(with = FlexibleNullableBooleanSerializer::class)
    val canContinuePayment: Boolean? = null,
    @SerialName("can_pay")
    @Serializable(with = FlexibleNullableBooleanSerializer::class)
    val canPayFlag: Boolean? = null,
) {
    /**
     * Null counts as false, so the result is true when either flag is exactly true; for example,
     * canContinuePayment = null with canPayFlag = true gives true.
     */
    val canPay: Boolean get() = canContinuePayment == true || canPayFlag == true
}
