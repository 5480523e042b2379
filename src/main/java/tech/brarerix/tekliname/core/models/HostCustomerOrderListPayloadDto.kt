package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** The user's own host (MC) orders. */
@Serializable
data class HostCustomerOrderListPayloadDto(
    val items: List<HostCustomerOrderItemDto>? = null,
)
