/*
 * Carries the assistant's selected candidate, read from JSON keys written in snake_case.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any key may be absent from the input.
 */
@Serializable
data class AssistantSelectCandidateResultDto(
    @SerialName("selected_index") val selectedIndex: Int? = null,
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("template_id") val templateId: Int? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val price: Double? = null,
)
