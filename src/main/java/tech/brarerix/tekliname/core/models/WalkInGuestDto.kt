/*
 * Holds one walk-in guest record decoded from snake_case JSON through kotlinx.serialization.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so a missing key decodes to null; subtotal has no
 * SerialName and uses its own name as the key.
 */
@Serializable
data class WalkInGuestDto(
    @SerialName("guest_token") val guestToken: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("seat_no") val seatNo: Int? = null,
    val subtotal: Double? = null,
    @SerialName("unpaid_subtotal") val unpaidSubtotal: Double? = null,
    @SerialName("pickup_code") val pickupCode: String? = null,
    @SerialName("pickup_status") val pickupStatus: String? = null,
    @SerialName("pickup_status_label") val pickupStatusLabel: String? = null,
)
