/*
 * Check-in screen state: whether a request is running, plus any outcome message.
 */
package tech.brarerix.tekliname.feature.invitations

data class CheckinGuestUiState(
    val isSubmitting: Boolean = false,
    val successMessage: String? = null,
    val errorMessage: String? = null,
)
