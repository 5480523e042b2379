/*
 * Tracking event body for a merchant store, serialized with snake_case keys; only eventType is
 * required, the rest default to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MerchantStoreTrackBodyDto(
    @SerialName("event_type") val eventType: String,
    val intent: String? = null,
    val scene: String? = null,
    @SerialName("referrer_code") val referrerCode: String? = null,
)
