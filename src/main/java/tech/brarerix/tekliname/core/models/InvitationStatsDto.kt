/*
 * Holds invitation statistics decoded from JSON with kotlinx.serialization, mapping snake_case
 * keys onto camelCase properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload missing any key still decodes.
 */
@Serializable
data class InvitationStatsDto(
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("confirmed_count") val confirmedCount: Int? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("gift_total") val giftTotal: Double? = null,
    @SerialName("vgift_people_count") val vgiftPeopleCount: Int? = null
)
