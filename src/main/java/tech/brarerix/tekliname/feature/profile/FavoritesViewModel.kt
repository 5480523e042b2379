/*
 * Holds a paged list of favorites for the selected tab and exposes it as a read-only StateFlow.
 * selectTab and loadInitial reset paging to page one, and loadMore appends the following page. A
 * generation counter lets a late loadMore reply see that the list was reset and drop its result.
 * remove and removeBatch call the server first and then drop only the removed ids from the local
 * list. Network calls run on Dispatchers.IO inside viewModelScope.
 */
package tech.brarerix.tekliname.feature.profile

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
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.FavoriteItemDto
import tech.brarerix.tekliname.core.models.FavoriteTab
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class FavoritesViewModel(
    private val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {

    companion object {
        /**
         * Builds the API stack from the application context, so the ViewModel keeps that context
         * rather than the one passed in.
         */
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val app = context.applicationContext
                return FavoritesViewModel(TekliNameApi(ApiClient(TokenStore(app))), app) as T
            }
        }
    }

    private val _state = MutableStateFlow(FavoritesUiState())
    val state: StateFlow<FavoritesUiState> = _state.asStateFlow()
    private var page = 1
    /**
     * Increased on each loadInitial; loadMore captures it to tell whether a reset happened while
     * its request was in flight.
     */
    private var generation = 0

    fun selectTab(tab: FavoriteTab) {
        // Reselecting the current tab returns early, so the loaded items are not cleared and
        // fetched again.
        if (_state.value.selectedTab == tab) return
        _state.update { it.copy(selectedTab = tab) }
        loadInitial()
    }

    fun loadInitial() {
        page = 1
        generation++
        _state.update { it.copy(isLoading = true, error = null, items = emptyList(), hasMore = true) }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.fetchFavorites(_state.value.selectedTab, page) }
                _state.update {
                    it.copy(items = result.items, isLoading = false, hasMore = result.hasMore)
                }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun loadMore() {
        val current = _state.value
        // Blocks overlapping append requests, fetching past the last page, and appending while the
        // first page is still loading.
        if (current.isLoadingMore || !current.hasMore || current.isLoading) return
        _state.update { it.copy(isLoadingMore = true) }
        val gen = generation
        viewModelScope.launch {
            try {
                val nextPage = page + 1
                val result = withContext(Dispatchers.IO) { api.fetchFavorites(current.selectedTab, nextPage) }
                // Example: loadMore starts with gen 3 and the user switches tab, so generation
                // becomes 4; the old tab's page is dropped and page stays unchanged.
                if (gen != generation) {
                    _state.update { it.copy(isLoadingMore = false) }
                    return@launch
                }
                // Page advances only after a successful fetch, so after a failure the next call
                // asks for the same page again.
                page = nextPage
                _state.update {
                    it.copy(
                        items = it.items + result.items,
                        isLoadingMore = false,
                        hasMore = result.hasMore,
                    )
                }
            } catch (e: Exception) {
                // A failure from an outdated generation leaves the current error untouched.
                _state.update { it.copy(isLoadingMore = false, error = if (gen == generation) e.message else it.error) }
            }
        }
    }

    fun remove(item: FavoriteItemDto) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.removeFavorite(item.id) }
                // Filters by id, so every entry with that id leaves the list.
                _state.update { it.copy(items = it.items.filter { f -> f.id != item.id }) }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun removeBatch(ids: Set<Int>) {
        if (ids.isEmpty()) return
        viewModelScope.launch {
            _state.update { it.copy(isBatchRemoving = true, error = null) }
            // Failed removals are counted and kept; only ids removed on the server are dropped from the list afterwards.
            var failed = 0
            val failedIds = mutableSetOf<Int>()
            // Removals run one at a time, and a failure on one id does not stop the rest.
            ids.forEach { id ->
                try {
                    withContext(Dispatchers.IO) { api.removeFavorite(id) }
                } catch (e: Exception) {
                    failed++
                    failedIds.add(id)
                }
            }
            _state.update { state ->
                val remaining = state.items.filter { it.id !in ids || it.id in failedIds }
                val msg = when {
                    failed == 0 -> null
                    failed < ids.size -> appContext.getString(R.string.favorites_batch_remove_partial, failed)
                    else -> appContext.getString(R.string.favorites_batch_remove_failed)
                }
                state.copy(
                    items = remaining,
                    isBatchRemoving = false,
                    error = msg,
                )
            }
        }
    }

    /**
     * Used once the UI has shown the error, so the same message is not shown again.
     */
    fun clearError() = _state.update { it.copy(error = null) }
}
