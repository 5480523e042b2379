/*
 * Request body that carries the chosen template's id, serialized under the JSON key template_id.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeddingPlanGenerateInvitationBodyDto(
    @SerialName("template_id") val templateId: Int,
)
