/*
 * Request body for buying a music item, with snake_case JSON keys; the payment method defaults to
 * "balance".
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MusicPurchaseBodyDto(
    @SerialName("music_id") val musicId: Int,
    @SerialName("payment_method") val paymentMethod: String = "balance",
)
