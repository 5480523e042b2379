/*
 * Onboarding screen state: loading, submitting, host, locked-form and rejected-hint flags, plus
 * the loaded application and any error message.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostOnboardingApplicationDto

data class HostOnboardingUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isHost: Boolean = false,
    val formLocked: Boolean = false,
    val showRejectedHint: Boolean = false,
    val application: HostOnboardingApplicationDto? = null,
    val errorMessage: String? = null,
)
