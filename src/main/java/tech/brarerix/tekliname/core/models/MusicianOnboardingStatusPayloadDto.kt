/*
 * Decodes an onboarding status JSON object, nesting the application object as
 * MusicianApplicationDto.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key decodes as null instead of failing; application
 * keeps its property name as its JSON key.
 */
@Serializable
data class MusicianOnboardingStatusPayloadDto(
    @SerialName("is_musician") val isMusician: Boolean? = null,
    @SerialName("musician_id") val musicianId: Int? = null,
    @SerialName("has_application") val hasApplication: Boolean? = null,
    val application: MusicianApplicationDto? = null
)
