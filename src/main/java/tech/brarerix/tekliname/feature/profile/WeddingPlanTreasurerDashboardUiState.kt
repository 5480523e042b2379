/*
 * Screen state for the treasurer dashboard: fetched data, a loading flag and an optional error.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.TreasurerGiftDashboardDto

data class WeddingPlanTreasurerDashboardUiState(
    val dashboard: TreasurerGiftDashboardDto? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
