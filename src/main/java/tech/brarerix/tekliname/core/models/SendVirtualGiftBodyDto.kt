/*
 * Serializable SKU id and idempotency key; with no defaults, decoding needs both fields under
 * their snake_case names.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendVirtualGiftBodyDto(
    @SerialName("sku_id") val skuId: Int,
    @SerialName("idempotency_key") val idempotencyKey: String,
)
