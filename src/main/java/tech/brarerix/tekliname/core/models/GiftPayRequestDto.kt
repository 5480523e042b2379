package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing payment_method decodes as "wechat"; encoding omits that default unless encodeDefaults
 * is set.
 */
@Serializable
data class GiftPayRequestDto(
    @SerialName("payment_method")
    val paymentMethod: String = "wechat"
)
