/*
 * Immutable state for the wedding plan editing screen: the plan, null by default, its selectable
 * event types, loading and saving flags, and optional error text.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto

data class WeddingPlanEditUiState(
    val plan: WeddingPlanDetailDto? = null,
    val eventTypes: List<WeddingPlanEventTypeDto> = emptyList(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
)
