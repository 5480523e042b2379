/*
 * Keeps the designer onboarding screen's state in one immutable value; any change needs a new
 * instance, such as one from the generated copy().
 */
package tech.brarerix.tekliname.feature.partner

import tech.brarerix.tekliname.core.models.DesignerApplicationDto
import tech.brarerix.tekliname.core.models.PartnerHubStatus

/**
 * Every field has a default, so the no-argument constructor gives the idle state: nothing loading
 * or submitting, no application, hub status NONE, no error.
 */
data class DesignerOnboardingUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isDesigner: Boolean = false,
    val formLocked: Boolean = false,
    val showRejectedHint: Boolean = false,
    val application: DesignerApplicationDto? = null,
    val hubStatus: PartnerHubStatus = PartnerHubStatus.NONE,
    val errorMessage: String? = null,
)
