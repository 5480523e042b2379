/*
 * Screen state for the wedding plan list: loaded items, loading and batch-delete flags, an
 * optional error, and the selected tab, defaulting to ALL.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WeddingPlanItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanListTab

data class WeddingPlansUiState(
    val items: List<WeddingPlanItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val isBatchDeleting: Boolean = false,
    val errorMessage: String? = null,
    val activeTab: WeddingPlanListTab = WeddingPlanListTab.ALL,
)
