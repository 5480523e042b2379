/*
 * Holds an invitation's guest response counts and response rate for kotlinx.serialization; each
 * field is null when its key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two properties use snake_case serialized names; the others keep their Kotlin names.
 */
@Serializable
data class InvitationAnalyticsGuestsDto(
    val confirmed: Int? = null,
    val declined: Int? = null,
    val pending: Int? = null,
    @SerialName("total_guests") val totalGuests: Int? = null,
    @SerialName("response_rate") val responseRate: Double? = null,
)
