/*
 * Serializable request body that pairs a template id, sent as template_id, with an amount kept as
 * a string.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WechatAppPaymentTemplateBodyDto(
    @SerialName("template_id") val templateId: Int,
    val amount: String,
)
