/*
 * Request body for creating a gift, with snake_case JSON field names.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only invitationId, amount and message must be given; the other fields have defaults.
 */
@Serializable
data class GiftCreateBody(
    @SerialName("invitation_id") val invitationId: Int,
    val amount: Double,
    val message: String,
    @SerialName("is_anonymous") val isAnonymous: Boolean = false,
    @SerialName("payment_method") val paymentMethod: String = "wechat",
    @SerialName("template_id") val templateId: Int? = null,
)
