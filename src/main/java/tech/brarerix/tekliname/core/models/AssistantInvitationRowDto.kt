/*
 * Serializable invitation row; every field defaults to null, so absent JSON keys decode without
 * error.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssistantInvitationRowDto(
    @SerialName("invitation_id") val invitationId: Int? = null,
    val title: String? = null,
    @SerialName("status_label") val statusLabel: String? = null,
)
