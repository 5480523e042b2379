/*
 * Serializable request body that asks for a new invitation built from a template.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateInvitationBody(
    @SerialName("template_id") val templateId: Int,
    val status: String = "draft",
)
