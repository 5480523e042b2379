/*
 * Keeps the merchant onboarding screen's state in one immutable value; since all fields are val,
 * updates mean building a new instance, for example with copy().
 */
package tech.brarerix.tekliname.feature.partner

import tech.brarerix.tekliname.core.models.MerchantApplicationDto
import tech.brarerix.tekliname.core.models.PartnerHubStatus

/**
 * With every field defaulted, MerchantOnboardingUiState() starts with no merchant application
 * loaded, the form unlocked, hub status NONE and errorMessage null.
 */
data class MerchantOnboardingUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isMerchant: Boolean = false,
    val formLocked: Boolean = false,
    val showRejectedHint: Boolean = false,
    val application: MerchantApplicationDto? = null,
    val hubStatus: PartnerHubStatus = PartnerHubStatus.NONE,
    val errorMessage: String? = null,
)
