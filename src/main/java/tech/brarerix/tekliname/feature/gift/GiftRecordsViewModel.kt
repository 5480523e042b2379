/*
 * Holds the screen state for a paged list of gift records, with summary stats and pending manual
 * gifts, loaded through the API for the selected tab and period. Tab and preset period changes
 * restart loading at page one, while custom dates only take effect through applyCustomRange.
 * loadInitial fetches stats, the first page and pending gifts in turn on the IO dispatcher, and
 * loadMore appends later pages. A generation counter shared by both drops results from loads that
 * a newer loadInitial has replaced.
 */
package tech.brarerix.tekliname.feature.gift

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.models.GiftRecordTab
import tech.brarerix.tekliname.core.models.GiftStatsPeriod
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class GiftRecordsViewModel(
    private val api: TekliNameApi,
) : ViewModel() {
    private val _state = MutableStateFlow(GiftRecordsUiState())
    val state: StateFlow<GiftRecordsUiState> = _state.asStateFlow()
    /**
     * Last page requested: set to 1 by loadInitial, raised by loadMore before its request and
     * lowered again if that request fails, never below 1.
     */
    private var page: Int = 1
    /**
     * Raised by every loadInitial. Each coroutine keeps the value it started with and drops its
     * result if the value has changed, so a slow older response cannot overwrite newer state.
     */
    private var loadGeneration: Int = 0

    fun selectTab(tab: GiftRecordTab) {
        _state.update { it.copy(selectedTab = tab) }
        loadInitial()
    }

    fun selectPeriod(period: GiftStatsPeriod) {
        _state.update { it.copy(selectedPeriod = period) }
        // CUSTOM waits for applyCustomRange so both dates can be entered before a load runs.
        if (period != GiftStatsPeriod.CUSTOM) {
            loadInitial()
        }
    }

    fun setCustomStartDate(value: String) {
        _state.update { it.copy(customStartDate = value) }
    }

    fun setCustomEndDate(value: String) {
        _state.update { it.copy(customEndDate = value) }
    }

    fun applyCustomRange() {
        if (_state.value.selectedPeriod != GiftStatsPeriod.CUSTOM) return
        loadInitial()
    }

    /**
     * Returns (period, start, end). A preset gives (apiValue, null, null). CUSTOM gives (null,
     * start, end), with blank dates trimmed to null, so a start of "  " is sent as no start date.
     */
    private fun periodQuery(stateValue: GiftRecordsUiState): Triple<String?, String?, String?> {
        return if (stateValue.selectedPeriod == GiftStatsPeriod.CUSTOM) {
            val start = stateValue.customStartDate.trim().ifBlank { null }
            val end = stateValue.customEndDate.trim().ifBlank { null }
            Triple(null, start, end)
        } else {
            Triple(stateValue.selectedPeriod.apiValue, null, null)
        }
    }

    fun loadInitial() {
        page = 1
        loadGeneration += 1
        val generation = loadGeneration
        _state.update {
            it.copy(
                isLoading = true,
                isLoadingMore = false,
                hasMore = true,
                errorMessage = null,
            )
        }
        viewModelScope.launch {
            try {
                // Read after the update above, so the query uses the tab and period current when
                // the coroutine runs.
                val current = _state.value
                val (apiPeriod, customStart, customEnd) = periodQuery(current)
                val stats = withContext(Dispatchers.IO) {
                    api.fetchUserGiftStats(
                        period = apiPeriod,
                        customStartDate = customStart,
                        customEndDate = customEnd,
                    )
                }
                val pageData = withContext(Dispatchers.IO) {
                    api.fetchGiftRecords(
                        kind = current.selectedTab,
                        period = apiPeriod,
                        page = page,
                        customStartDate = customStart,
                        customEndDate = customEnd,
                    )
                }
                // Pending gifts are optional; any failure yields an empty list.
                val pending = withContext(Dispatchers.IO) {
                    runCatching { api.fetchManualGiftPending().results }.getOrElse { emptyList() }
                }
                // Checked only after all three requests, so a replaced load still makes its calls
                // but changes nothing.
                if (generation != loadGeneration) return@launch
                _state.update {
                    it.copy(
                        stats = stats,
                        items = pageData.items,
                        pending = pending,
                        isLoading = false,
                        hasMore = pageData.hasMore,
                    )
                }
            } catch (err: Exception) {
                // A failure in the stats or records call ends the whole load, and the earlier
                // stats and items stay in state.
                if (generation != loadGeneration) return@launch
                _state.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = err.message,
                    )
                }
            }
        }
    }

    fun loadMore() {
        val current = _state.value
        // Blocks overlapping page requests, paging during an initial load and paging past the last
        // page.
        if (current.isLoadingMore || !current.hasMore || current.isLoading) return
        _state.update { it.copy(isLoadingMore = true) }
        val generation = loadGeneration
        viewModelScope.launch {
            try {
                if (generation != loadGeneration) return@launch
                page += 1
                // Uses the snapshot taken before launch, so the query matches the list that is
                // already shown.
                val (apiPeriod, customStart, customEnd) = periodQuery(current)
                val pageData = withContext(Dispatchers.IO) {
                    api.fetchGiftRecords(
                        kind = current.selectedTab,
                        period = apiPeriod,
                        page = page,
                        customStartDate = customStart,
                        customEndDate = customEnd,
                    )
                }
                if (generation != loadGeneration) return@launch
                _state.update {
                    it.copy(
                        items = it.items + pageData.items,
                        isLoadingMore = false,
                        hasMore = pageData.hasMore,
                    )
                }
            } catch (err: Exception) {
                // A newer loadInitial has already reset the page and the loading flags, so this
                // result must not touch them.
                if (generation != loadGeneration) return@launch
                // Stepping back lets the next loadMore retry the same page. Paging failures set no
                // error message.
                page = (page - 1).coerceAtLeast(1)
                _state.update {
                    it.copy(
                        isLoadingMore = false,
                    )
                }
            }
        }
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only the application context is used, so the view model does not hold an
                // Activity.
                val app = context.applicationContext
                val store = TokenStore(app)
                val client = ApiClient(store)
                // Always builds a GiftRecordsViewModel, whatever modelClass is asked for.
                @Suppress("UNCHECKED_CAST")
                return GiftRecordsViewModel(
                    api = TekliNameApi(client),
                ) as T
            }
        }
    }
}
