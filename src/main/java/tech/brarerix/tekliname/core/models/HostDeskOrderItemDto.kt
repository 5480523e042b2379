/*
 * Models one host-desk order entry for kotlinx.serialization, mapping snake_case keys onto
 * camelCase properties and nesting a merchant order object. Only id is required; every other field
 * becomes null when its key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Boolean flags are nullable, so a missing key stays null rather than reading as false.
 */
@Serializable
data class HostDeskOrderItemDto(
    val id: Int,
    val status: String? = null,
    val title: String? = null,
    val location: String? = null,
    val note: String? = null,
    val source: String? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("can_open_wall") val canOpenWall: Boolean? = null,
    @SerialName("is_today") val isToday: Boolean? = null,
    @SerialName("effective_event_date") val effectiveEventDate: String? = null,
    @SerialName("merchant_order") val merchantOrder: HostDeskMerchantOrderDto? = null,
    @SerialName("can_host_start") val canHostStart: Boolean? = null,
    @SerialName("can_host_complete") val canHostComplete: Boolean? = null,
)
