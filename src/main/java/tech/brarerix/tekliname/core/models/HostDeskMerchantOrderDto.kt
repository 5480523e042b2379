/*
 * Decodes one order in which every field may be absent and then defaults to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The order_number and event_location JSON keys map onto the camelCase properties through
 * SerialName.
 */
@Serializable
data class HostDeskMerchantOrderDto(
    val id: Int? = null,
    @SerialName("order_number") val orderNumber: String? = null,
    val status: String? = null,
    @SerialName("event_location") val eventLocation: String? = null,
)
