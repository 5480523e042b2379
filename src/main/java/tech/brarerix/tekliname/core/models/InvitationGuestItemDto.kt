/*
 * Serializable guest row: the snake_case keys confirmed_at and gift_amount map to camelCase, and
 * missing nullable fields default to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InvitationGuestItemDto(
    val id: Int,
    val name: String,
    val phone: String? = null,
    val status: String,
    @SerialName("confirmed_at") val confirmedAt: String? = null,
    @SerialName("gift_amount") val giftAmount: Double? = null,
)
