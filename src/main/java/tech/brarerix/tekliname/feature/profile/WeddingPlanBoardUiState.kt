/*
 * Screen state for a wedding plan board, holding the loaded plan, catalog and event type options,
 * progress flags, and one-off error, sync result and toast feedback.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.PlanSyncSummaryDto
import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto

/**
 * Every field has a default, so the no-argument constructor gives an idle state with no plan
 * loaded.
 */
data class WeddingPlanBoardUiState(
    val plan: WeddingPlanDetailDto? = null,
    val catalogOptions: List<SegmentCatalogItemDto> = emptyList(),
    val eventTypes: List<WeddingPlanEventTypeDto> = emptyList(),
    val isLoading: Boolean = false,
    val isSyncing: Boolean = false,
    val isAddingCatalog: Boolean = false,
    val errorMessage: String? = null,
    val syncSuccess: Boolean = false,
    val lastSyncSummary: PlanSyncSummaryDto? = null,
    val toastMessage: String? = null
)
