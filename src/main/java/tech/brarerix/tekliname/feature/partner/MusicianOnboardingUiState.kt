/*
 * Keeps the musician onboarding screen's state in one immutable value; each update has to be a new
 * instance, for example one made with the generated copy().
 */
package tech.brarerix.tekliname.feature.partner

import tech.brarerix.tekliname.core.models.MusicianApplicationDto
import tech.brarerix.tekliname.core.models.PartnerHubStatus

/**
 * All parameters have defaults, so the empty constructor means the idle state: no loading,
 * unlocked form, no musician application, hub status NONE, no error.
 */
data class MusicianOnboardingUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isMusician: Boolean = false,
    val formLocked: Boolean = false,
    val showRejectedHint: Boolean = false,
    val application: MusicianApplicationDto? = null,
    val hubStatus: PartnerHubStatus = PartnerHubStatus.NONE,
    val errorMessage: String? = null,
)
