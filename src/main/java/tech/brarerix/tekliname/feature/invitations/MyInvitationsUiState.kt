/*
 * Holds one immutable snapshot of the invitations list screen: loaded items, optional overview
 * stats, the active tab, search text, sort and time filter, plus flags for loading, paging,
 * refreshing and batch deletion. An extension reads this snapshot back out of an untyped Compose
 * State by casting its value.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.models.InvitationListSort
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.core.models.InvitationOverviewStats
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

/**
 * The defaults give an empty starting state with no items, stats or messages and hasMore set to
 * true. As a data class it compares by value, and copy() produces each changed state.
 */
data class MyInvitationsUiState(
    val items: List<MyInvitationListItemDto> = emptyList(),
    val overviewStats: InvitationOverviewStats? = null,
    val selectedTab: InvitationListTab = InvitationListTab.ALL,
    val searchText: String = "",
    val sort: InvitationListSort = InvitationListSort.NEWEST,
    val timeFilter: InvitationListTimeFilter = InvitationListTimeFilter.ALL,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val hasMore: Boolean = true,
    val operatingId: Int? = null,
    val isBatchDeleting: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)

/** The screen state held by an untyped State, as the chip items read it. */
internal fun State<*>.currentUiState(): MyInvitationsUiState = value as MyInvitationsUiState
