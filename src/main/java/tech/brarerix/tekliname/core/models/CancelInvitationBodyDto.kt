/*
 * Serializable request body whose optional reason defaults to null when omitted.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class CancelInvitationBodyDto(
    val reason: String? = null
)
