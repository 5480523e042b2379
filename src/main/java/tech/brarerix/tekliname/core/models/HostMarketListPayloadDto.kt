/*
 * Serializable payload holding an optional item list and an optional count.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so keys absent from the input decode as null.
 */
@Serializable
data class HostMarketListPayloadDto(
    val items: List<HostMarketItemDto>? = null,
    val count: Int? = null
)
