/*
 * Holds the host onboarding status decoded by kotlinx.serialization, mapping snake_case JSON keys
 * onto properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so missing keys still decode and callers must handle null.
 */
@Serializable
data class HostOnboardingStatusPayloadDto(
    @SerialName("is_host") val isHost: Boolean? = null,
    @SerialName("has_application") val hasApplication: Boolean? = null,
    @SerialName("can_submit") val canSubmit: Boolean? = null,
    val application: HostOnboardingApplicationDto? = null,
    val profile: HostDeskProfileDto? = null
)
