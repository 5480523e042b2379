/*
 * Carries a serializable payload of profile, acceptance flag, several order lists, bindings and
 * counts, with every field optional.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so missing keys decode without error; only can_accept has a
 * serial name that differs from its property.
 */
@Serializable
data class HostDeskPayloadDto(
    val profile: HostDeskProfileDto? = null,
    @SerialName("can_accept") val canAccept: Boolean? = null,
    val pending: List<HostDeskOrderItemDto>? = null,
    val today: List<HostDeskOrderItemDto>? = null,
    val week: List<HostDeskOrderItemDto>? = null,
    val recent: List<HostDeskOrderItemDto>? = null,
    val bindings: List<HostDeskBindingDto>? = null,
    val counts: HostDeskCountsDto? = null,
)
