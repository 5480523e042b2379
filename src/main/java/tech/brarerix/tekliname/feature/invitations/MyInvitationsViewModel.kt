/*
 * Backs a screen listing the user's own invitations: one MyInvitationsUiState lives in a
 * StateFlow, pages come from TekliNameApi on the IO dispatcher, and per-item or batch actions run
 * against the same API. Each mutating action marks itself busy through operatingId or
 * isBatchDeleting, calls the API, posts a success or error message, then reloads from page one
 * through loadInitial. The page counter is shared by loadInitial and loadMore. loadInitial cancels
 * a running loadMore, and loadMore will not start while the initial load job is active. Tab,
 * search, sort and time filter are read from state by fetchPage, so the setters affect results
 * only at the next load.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.feed.FeedEvents
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.InvitationListSort
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.core.network.PageResult
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.isRequestCancellation

/**
 * Takes the API client and an application context; the context is used only to resolve
 * batch-delete error strings.
 */
internal class MyInvitationsViewModel(
    internal val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {
    /**
     * Single source of screen state; every change goes through update with copy, so concurrent
     * coroutines never write a partially built state.
     */
    private val _state = MutableStateFlow(MyInvitationsUiState())
    val state: StateFlow<MyInvitationsUiState> = _state.asStateFlow()
    /**
     * Last page requested; loadInitial resets it to 1, and loadMore advances it before fetching
     * and rolls it back if the fetch fails.
     */
    internal var page = 1
    /**
     * Kept so loadMore can tell whether an initial load is still running.
     */
    private var loadJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * On the ALL tab, items whose status is "cancelled" in any letter case are hidden, while items
     * with a null status stay; other tabs show the raw list, since the server already filtered by
     * tab.
     */
    fun displayItems(tab: InvitationListTab): List<MyInvitationListItemDto> {
        val raw = _state.value.items
        return if (tab == InvitationListTab.ALL) {
            raw.filterNot { it.status?.lowercase() == "cancelled" }
        } else {
            raw
        }
    }

    /**
     * Changing tab reloads at once because the tab decides the status sent to the API.
     */
    fun selectTab(tab: InvitationListTab) {
        _state.update { it.copy(selectedTab = tab) }
        loadInitial(refreshing = false)
    }

    /**
     * Search, sort and time filter only change state; applyFilters or resetFilters triggers the
     * reload.
     */
    fun updateSearch(text: String) {
        _state.update { it.copy(searchText = text) }
    }

    fun updateSort(sort: InvitationListSort) {
        _state.update { it.copy(sort = sort) }
    }

    fun updateTimeFilter(filter: InvitationListTimeFilter) {
        _state.update { it.copy(timeFilter = filter) }
    }

    /**
     * Loads only when nothing is shown and nothing is loading, so an empty result from the server
     * leads to a new request on every call.
     */
    fun loadIfNeeded() {
        if (_state.value.items.isNotEmpty() || _state.value.isLoading) return
        loadInitial(refreshing = false)
    }

    fun loadInitial(refreshing: Boolean = false) {
        loadMoreJob?.cancel()
        page = 1
        loadJob = viewModelScope.launch {
            // Decides the spinner type: the full loading state appears only for a non-refresh load
            // on an empty list; with 20 items shown and refreshing false, both flags stay false
            // and the old items remain visible.
            val empty = _state.value.items.isEmpty()
            _state.update {
                it.copy(
                    isLoading = !refreshing && empty,
                    isRefreshing = refreshing,
                    hasMore = true,
                    errorMessage = null,
                )
            }
            try {
                // Stats are loaded after the page in the same try, so a stats failure also
                // discards the fetched page and shows an error instead.
                val result = withContext(Dispatchers.IO) { fetchPage(page) }
                val stats = withContext(Dispatchers.IO) {
                    loadInitialStats()
                }
                // Replaces the list outright, which drops any pages appended by loadMore.
                _state.update {
                    it.copy(
                        items = result.items,
                        overviewStats = stats,
                        hasMore = result.hasMore,
                        isLoading = false,
                        isRefreshing = false,
                    )
                }
            } catch (e: Exception) {
                // A cancelled request only clears the spinners and shows no error.
                if (swallowCancellation(e) { _state.update { s -> s.copy(isLoading = false, isRefreshing = false) } }) {
                    return@launch
                }
                _state.update {
                    it.copy(
                        errorMessage = e.message,
                        isLoading = false,
                        isRefreshing = false,
                    )
                }
            }
        }
    }

    fun refresh() {
        loadInitial(refreshing = true)
    }

    fun loadMore() {
        // Refuses to page while another page is loading, the server said there is no more, or the
        // first page is still loading or pending.
        if (_state.value.isLoadingMore || !_state.value.hasMore || _state.value.isLoading || loadJob?.isActive == true) return
        loadMoreJob = viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            // Example: with page at 3, next is 4; page becomes 4 before the request, and a failure
            // puts it back to 3.
            val next = page + 1
            try {
                page = next
                val result = withContext(Dispatchers.IO) { fetchPage(next) }
                _state.update {
                    it.copy(
                        items = it.items + result.items,
                        hasMore = result.hasMore,
                        isLoadingMore = false,
                    )
                }
            } catch (e: Exception) {
                // The rollback runs only if page still equals next, because a loadInitial in the
                // meantime resets page to 1 and must not be undone.
                if (swallowCancellation(e) { if (page == next) page = max(1, page - 1); _state.update { s -> s.copy(isLoadingMore = false) } }) return@launch
                if (page == next) page = max(1, page - 1)
                _state.update {
                    it.copy(errorMessage = e.message, isLoadingMore = false)
                }
            }
        }
    }

    fun applyFilters() {
        loadInitial(refreshing = false)
    }

    /**
     * Puts search, sort and time filter back to their defaults and reloads at once.
     */
    fun resetFilters() {
        _state.update {
            it.copy(
                searchText = "",
                sort = InvitationListSort.NEWEST,
                timeFilter = InvitationListTimeFilter.ALL,
            )
        }
        loadInitial(refreshing = false)
    }

    /**
     * Unpublishing is a status change to "draft" through updateStatus.
     */
    fun unpublish(item: MyInvitationListItemDto) {
        updateStatus(item, "draft")
    }

    fun restore(item: MyInvitationListItemDto) {
        viewModelScope.launch {
            val id = item.numericId()
            _state.update { it.copy(operatingId = id, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) {
                    // The endpoint depends on the tab selected when the request runs: DRAFT
                    // activates, CANCELLED and ALL republish, and every other tab activates.
                    when (_state.value.selectedTab) {
                        InvitationListTab.DRAFT -> api.activateInvitation(id)
                        InvitationListTab.CANCELLED,
                        InvitationListTab.ALL,
                        -> api.republishInvitation(id)
                        else -> api.activateInvitation(id)
                    }
                }
                // successMessage is the literal "ok"; clearMessages resets it.
                _state.update {
                    it.copy(
                        successMessage = "ok",
                        operatingId = null,
                    )
                }
                // Reloads from page one so the list reflects the server after the change.
                loadInitial(refreshing = false)
            } catch (e: Exception) {
                if (swallowCancellation(e) { _state.update { s -> s.copy(operatingId = null) } }) return@launch
                _state.update {
                    it.copy(errorMessage = e.message, operatingId = null)
                }
            }
        }
    }

    fun cancel(item: MyInvitationListItemDto, reason: String) {
        viewModelScope.launch {
            val id = item.numericId()
            _state.update { it.copy(operatingId = id, errorMessage = null) }
            try {
                // The user-supplied reason is sent along with the cancellation.
                withContext(Dispatchers.IO) { api.cancelInvitation(id, reason) }
                _state.update {
                    it.copy(
                        successMessage = "ok",
                        operatingId = null,
                    )
                }
                loadInitial(refreshing = false)
            } catch (e: Exception) {
                if (swallowCancellation(e) { _state.update { s -> s.copy(operatingId = null) } }) return@launch
                _state.update {
                    it.copy(errorMessage = e.message, operatingId = null)
                }
            }
        }
    }

    fun delete(item: MyInvitationListItemDto) {
        viewModelScope.launch {
            val id = item.numericId()
            _state.update { it.copy(operatingId = id, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) { api.deleteInvitation(id) }
                _state.update {
                    it.copy(
                        successMessage = "ok",
                        operatingId = null,
                    )
                }
                loadInitial(refreshing = false)
            } catch (e: Exception) {
                if (swallowCancellation(e) { _state.update { s -> s.copy(operatingId = null) } }) return@launch
                _state.update {
                    it.copy(errorMessage = e.message, operatingId = null)
                }
            }
        }
    }

    /**
     * Deletes several invitations in turn and reports one combined result; an empty set does
     * nothing.
     */
    fun deleteBatch(ids: Set<Int>) {
        if (ids.isEmpty()) return
        viewModelScope.launch {
            _state.update {
                it.copy(
                    isBatchDeleting = true,
                    errorMessage = null,
                )
            }
            // Keeps only ids that match a loaded item allowed by
            // InvitationListPermissions.canDelete; ids that are missing or not deletable are
            // dropped silently and are not counted as failures.
            val targets = ids.mapNotNull { id ->
                _state.value.items.find { it.numericId() == id }?.takeIf { InvitationListPermissions.canDelete(it) }?.let { id }
            }
            var failed = 0
            try {
                // Requests run one after another, and a failed one is counted without stopping the
                // rest.
                targets.forEach { id ->
                    try {
                        withContext(Dispatchers.IO) { api.deleteInvitation(id) }
                    } catch (e: Exception) {
                        failed += 1
                    }
                }
                _state.update {
                    it.copy(
                        isBatchDeleting = false,
                        errorMessage = when {
                            failed == 0 -> null
                            failed < targets.size -> appContext.getString(
                                R.string.invitations_batch_delete_partial,
                                failed,
                            )
                            else -> appContext.getString(R.string.invitations_batch_delete_failed)
                        },
                        successMessage = if (failed == 0) "ok" else null,
                    )
                }
                loadInitial(refreshing = false)
            } catch (e: Exception) {
                if (swallowCancellation(e) { _state.update { s -> s.copy(isBatchDeleting = false) } }) return@launch
                _state.update {
                    it.copy(
                        isBatchDeleting = false,
                        errorMessage = e.message,
                    )
                }
            }
        }
    }

    fun toggleFeed(item: MyInvitationListItemDto, enabled: Boolean) {
        viewModelScope.launch {
            val id = item.numericId()
            // Unlike the other actions, this one does not clear errorMessage before starting.
            _state.update { it.copy(operatingId = id) }
            try {
                withContext(Dispatchers.IO) {
                    if (enabled) api.addToFeed(id) else api.deleteFromFeed(id)
                }
                // loadInitial only launches the reload, so the feed-change notification fires
                // before the list has been refreshed.
                loadInitial(refreshing = false)
                FeedEvents.notifyFeedChanged()
            } catch (e: Exception) {
                // No clear callback is needed because finally resets operatingId on every path,
                // including a rethrown cancellation.
                if (swallowCancellation(e)) return@launch
                _state.update {
                    it.copy(errorMessage = e.message)
                }
            } finally {
                _state.update { it.copy(operatingId = null) }
            }
        }
    }

    fun clearMessages() {
        _state.update { it.copy(errorMessage = null, successMessage = null) }
    }

    /**
     * Shared by status-only changes: sends the new status string, then follows the same busy,
     * message and reload steps as the other actions.
     */
    private fun updateStatus(item: MyInvitationListItemDto, status: String) {
        viewModelScope.launch {
            val id = item.numericId()
            _state.update { it.copy(operatingId = id, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) { api.updateInvitationStatus(id, status) }
                _state.update {
                    it.copy(
                        successMessage = "ok",
                        operatingId = null,
                    )
                }
                loadInitial(refreshing = false)
            } catch (e: Exception) {
                if (swallowCancellation(e) { _state.update { s -> s.copy(operatingId = null) } }) return@launch
                _state.update {
                    it.copy(errorMessage = e.message, operatingId = null)
                }
            }
        }
    }

    // Returns true when the failure was a cancelled request; coroutine cancellations are rethrown after clearing.
    private fun swallowCancellation(e: Exception, clear: () -> Unit = {}): Boolean {
        // Any other exception returns false, so the caller shows its message.
        if (!e.isRequestCancellation()) return false
        clear()
        // Rethrowing lets the coroutine end as cancelled after the state is cleaned up, instead of
        // counting the cancellation as handled.
        if (e is CancellationException) throw e
        return true
    }

    /**
     * Filters come from the state at request time, so a filter changed between pages applies to
     * the later pages of the same list.
     */
    internal suspend fun fetchPage(page: Int): PageResult<MyInvitationListItemDto> =
        api.fetchMyInvitations(
            page = page,
            status = _state.value.selectedTab.apiStatus,
            search = _state.value.searchText,
            dateRange = _state.value.timeFilter.apiValue,
            sort = _state.value.sort.apiOrdering,
        )

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Stores the application context, not the given one, so the ViewModel does not
                    // keep an Activity or other short-lived context alive.
                    val appContext = context.applicationContext
                    // Always builds this class whatever modelClass asks for, which is why the
                    // unchecked cast is suppressed.
                    return MyInvitationsViewModel(TekliNameApi(appContext), appContext) as T
                }
            }
    }
}
