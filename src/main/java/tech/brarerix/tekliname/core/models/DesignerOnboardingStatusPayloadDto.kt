/*
 * Decodes designer onboarding status; every field defaults to null, so a response missing any key
 * still decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case keys map via SerialName, while application uses its property name as the key.
 */
@Serializable
data class DesignerOnboardingStatusPayloadDto(
    @SerialName("is_designer")
    val isDesigner: Boolean? = null,
    @SerialName("designer_id")
    val designerId: Int? = null,
    @SerialName("has_application")
    val hasApplication: Boolean? = null,
    val application: DesignerApplicationDto? = null,
)
