/*
 * Serializable request body carrying one required status string for an invitation update.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateInvitationStatusBodyDto(
    val status: String,
)
