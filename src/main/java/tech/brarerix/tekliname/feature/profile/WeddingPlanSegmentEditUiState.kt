/*
 * Immutable screen state for editing one plan segment: the segment, its service binding options,
 * loading and saving flags, and an optional error.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.ServiceBindingOptionDto
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto

data class WeddingPlanSegmentEditUiState(
    val segment: WeddingPlanSegmentDto? = null,
    val bindingOptions: List<ServiceBindingOptionDto> = emptyList(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
)
