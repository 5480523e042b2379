package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Walk-in session state, including the caller's guest entry, the order
 * lines, the menu and the subtotals.
 */
@Serializable
data class WalkInSessionDto(
    @SerialName("public_token") val publicToken: String? = null,
    @SerialName("session_id") val sessionId: Int? = null,
    @SerialName("order_id") val orderId: Int? = null,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
    @SerialName("resource_name") val resourceName: String? = null,
    @SerialName("session_status") val sessionStatus: String? = null,
    @SerialName("release_status") val releaseStatus: String? = null,
    val locked: Boolean? = null,
    @SerialName("guest_count") val guestCount: Int? = null,
    @SerialName("my_guest") val myGuest: WalkInGuestDto? = null,
    val lines: List<WalkInLineDto>? = null,
    val menu: WalkInMenuDto? = null,
    val subtotals: WalkInSubtotalsDto? = null,
)
