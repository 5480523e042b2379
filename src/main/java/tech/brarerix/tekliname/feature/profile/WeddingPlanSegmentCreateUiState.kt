/*
 * Immutable state for creating a plan segment: binding options, empty by default, plus loading,
 * saving and error fields.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.ServiceBindingOptionDto

data class WeddingPlanSegmentCreateUiState(
    val bindingOptions: List<ServiceBindingOptionDto> = emptyList(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
)
