/*
 * Keeps a paged list of gift relations in a StateFlow. loadInitial fetches page 1 and replaces the
 * items, while loadMore fetches the next page and appends it. Both calls fetch on the IO
 * dispatcher. The page counter and the load-more job are shared, so loadInitial cancels that job
 * before it resets the counter.
 */
package tech.brarerix.tekliname.feature.gift

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/** The people of the gift ledger, a page at a time. */
class GiftRelationsViewModel(
    private val api: TekliNameApi,
) : ViewModel() {
    private val _state = MutableStateFlow(GiftRelationsUiState())
    val state: StateFlow<GiftRelationsUiState> = _state.asStateFlow()
    private var page: Int = 1
    private var loadMoreJob: Job? = null

    fun loadInitial() {
        // Cancelling first stops a pending load-more from appending its page to the fresh first
        // page.
        loadMoreJob?.cancel()
        loadMoreJob = null
        page = 1
        _state.update { it.copy(isLoading = true, isLoadingMore = false, hasMore = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.fetchGiftRelations(page) }
                _state.update { it.copy(items = result.items, isLoading = false, hasMore = result.hasMore) }
            } catch (err: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = err.message) }
            }
        }
    }

    fun loadMore() {
        val current = _state.value
        // Skips while any load runs or while the last page reported no more, so a page is not
        // requested twice.
        if (current.isLoadingMore || !current.hasMore || current.isLoading) return
        _state.update { it.copy(isLoadingMore = true) }
        loadMoreJob = viewModelScope.launch {
            try {
                page += 1
                val result = withContext(Dispatchers.IO) { api.fetchGiftRelations(page) }
                _state.update { it.copy(items = it.items + result.items, isLoadingMore = false, hasMore = result.hasMore) }
            } catch (err: Exception) {
                // Cancellation is rethrown, not treated as a failed page.
                if (err is CancellationException) throw err
                // Rolls the counter back so the next call retries that page. For example, a failed
                // page 3 leaves page at 2.
                page = (page - 1).coerceAtLeast(1)
                _state.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Builds from the application context, so the view model keeps no reference to the
                // passed-in context.
                val app = context.applicationContext
                @Suppress("UNCHECKED_CAST")
                return GiftRelationsViewModel(TekliNameApi(ApiClient(TokenStore(app)))) as T
            }
        }
    }
}
