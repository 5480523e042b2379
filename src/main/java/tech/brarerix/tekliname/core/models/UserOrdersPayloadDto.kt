/*
 * Serializable orders response: an absent orders key decodes as an empty list, an absent has_next
 * key as null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserOrdersPayloadDto(
    val orders: List<UserOrderItemDto> = emptyList(),
    @SerialName("has_next") val hasNext: Boolean? = null,
)
