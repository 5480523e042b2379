/*
 * Holds the paged order list for the selected tab and exposes it as a StateFlow. loadInitial
 * cancels any running first-page load, bumps a generation counter, re-reads the voice broadcast
 * flag, fetches page 1 and replaces the list. loadMore appends the next page. Each load compares
 * its captured generation with the current one and drops results from a superseded list. The order
 * snapshot is rebuilt after each successful load, and first-page loads diff the old snapshot
 * against the new items through OrderVoiceBroadcast first.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.OrderListTab
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.isRequestCancellation

class OrdersListViewModel(
    private val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {

    private val _state = MutableStateFlow(OrdersListUiState())
    val state: StateFlow<OrdersListUiState> = _state.asStateFlow()

    /**
     * Shared by both loads: loadInitial resets it to 1, and loadMore increments it before fetching
     * and steps it back on failure.
     */
    private var page = 1

    /** Snapshot of the listed orders, used to diff and announce changes. */
    private var voiceSnapshot: Map<String, OrderSnapshotRow> = emptyMap()
    /**
     * Starts false and is overwritten by loadVoiceBroadcastSetting and at the start of every
     * loadInitial run.
     */
    private var voiceBroadcastEnabled = false
    private var loadJob: Job? = null
    /**
     * Only loadInitial increments this. loadMore jobs are not held in loadJob and are never
     * cancelled, so this counter is what stops their results from landing in a newer list.
     */
    private var loadGeneration = 0

    fun selectTab(tab: OrderListTab, language: AppLanguage) {
        _state.update { it.copy(selectedTab = tab) }
        loadInitial(language)
    }

    /** Loads the voice broadcast setting; any failure leaves it disabled. */
    fun loadVoiceBroadcastSetting() {
        viewModelScope.launch {
            voiceBroadcastEnabled = runCatching {
                withContext(Dispatchers.IO) { api.fetchNotificationSubscriptions().miniVoiceBroadcast }
            }.getOrNull() == true
        }
    }

    fun loadInitial(language: AppLanguage) {
        loadJob?.cancel()
        // For example, this call makes the counter 3, so an older run that captured 2 returns
        // without touching state.
        val generation = ++loadGeneration
        page = 1
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null, items = emptyList(), hasMore = true) }
            // The flag is true only when the fetch succeeds and reports true. A thrown error or a
            // null value leaves it false.
            voiceBroadcastEnabled = runCatching {
                withContext(Dispatchers.IO) { api.fetchNotificationSubscriptions().miniVoiceBroadcast }
            }.getOrNull() == true
            try {
                val pageData = withContext(Dispatchers.IO) {
                    api.fetchUserOrders(page = page, status = _state.value.selectedTab.apiStatus)
                }
                if (generation != loadGeneration) return@launch
                // Runs before voiceSnapshot is replaced, so the new items are compared against the
                // previously listed orders.
                OrderVoiceBroadcast.diffAndAnnounce(
                    appContext,
                    api,
                    voiceSnapshot,
                    pageData.items,
                    language,
                    voiceBroadcastEnabled,
                )
                voiceSnapshot = OrderVoiceBroadcast.buildSnapshot(pageData.items)
                _state.update {
                    it.copy(
                        items = pageData.items,
                        isLoading = false,
                        hasMore = pageData.hasMore,
                    )
                }
            } catch (e: Exception) {
                if (e.isRequestCancellation()) return@launch
                if (generation != loadGeneration) return@launch
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun refresh(language: AppLanguage) = loadInitial(language)

    fun loadMore() {
        val st = _state.value
        // Blocks overlapping page fetches and any paging while the first page is still loading or
        // after the last page.
        if (st.isLoadingMore || !st.hasMore || st.isLoading) return
        // Captured without incrementing, so a loadInitial started later invalidates this append.
        val generation = loadGeneration
        val status = st.selectedTab.apiStatus
        viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            try {
                // For example, page goes from 2 to 3 and requestedPage keeps 3 for the request,
                // even if page changes meanwhile.
                page += 1
                val requestedPage = page
                val nextPage = withContext(Dispatchers.IO) {
                    api.fetchUserOrders(page = requestedPage, status = status)
                }
                // A loadInitial started while this fetch ran; this page belongs to the old list.
                if (generation != loadGeneration) {
                    // loadInitial never resets isLoadingMore, so this run must clear its own
                    // spinner before leaving.
                    _state.update { it.copy(isLoadingMore = false) }
                    return@launch
                }
                _state.update {
                    it.copy(
                        items = it.items + nextPage.items,
                        isLoadingMore = false,
                        hasMore = nextPage.hasMore,
                    )
                }
                // Rebuilt from the whole accumulated list without announcing, so the next
                // first-page diff also sees orders from appended pages.
                voiceSnapshot = OrderVoiceBroadcast.buildSnapshot(_state.value.items)
            } catch (e: Exception) {
                if (e.isRequestCancellation()) return@launch
                if (generation != loadGeneration) {
                    _state.update { it.copy(isLoadingMore = false) }
                    return@launch
                }
                // For example, a failed request for page 3 puts page back to 2, and maxOf keeps it
                // at 1 or more.
                page = maxOf(1, page - 1) // revert page increment on error
                _state.update { it.copy(isLoadingMore = false, errorMessage = e.message) }
            }
        }
    }

    companion object {
        /**
         * Each create builds its own TokenStore and TekliNameApi. Only the application context is
         * passed into the ViewModel.
         */
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val tokenStore = TokenStore(context.applicationContext)
                val api = TekliNameApi(ApiClient(tokenStore))
                return OrdersListViewModel(api, context.applicationContext) as T
            }
        }
    }
}
