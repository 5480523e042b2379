/*
 * Screen state for a wedding plan's contact list, tracking loading, submission and QR generation,
 * plus any error and Base64 QR image.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WeddingPlanContactDto

data class WeddingPlanContactsUiState(
    val contacts: List<WeddingPlanContactDto> = emptyList(),
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isGeneratingQR: Boolean = false,
    val errorMessage: String? = null,
    val qrImageBase64: String? = null
)
