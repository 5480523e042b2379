/*
 * Loads the user's templates page by page from the API and publishes every change as a new
 * immutable state snapshot. loadInitial resets to page 1 and replaces the list, while loadMore
 * appends the next page. The two share the page counter and the pending append job, so a fresh
 * initial load cancels that job first. Fetches run on the IO dispatcher inside viewModelScope.
 */
package tech.brarerix.tekliname.feature.templates

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class MyTemplatesViewModel(private val api: TekliNameApi) : ViewModel() {

    private val _state = MutableStateFlow(MyTemplatesUiState())
    val state: StateFlow<MyTemplatesUiState> = _state.asStateFlow()

    private var page = 1

    private var loadMoreJob: Job? = null

    /** Başlangıç yükleme (İlk sayfa, mevcut listeyi sıfırlar). */
    fun loadInitial() {
        // Cancelling the pending append keeps a stale next page from being added to the freshly
        // reset list.
        loadMoreJob?.cancel()
        loadMoreJob = null
        page = 1
        _state.update { it.copy(isLoading = true, isLoadingMore = false, errorMessage = null, hasMore = true) }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.fetchUserTemplates(page) }
                _state.update {
                    it.copy(
                        items = result.items,
                        isLoading = false,
                        hasMore = result.hasMore
                    )
                }
            } catch (e: Exception) {
                // Existing items stay as they were; only the loading flag clears and the message
                // is exposed.
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /** Bir sonraki sayfayı yükler. */
    fun loadMore() {
        val s = _state.value
        // Skips while either kind of load is under way or the last response reported no further
        // pages.
        if (s.isLoadingMore || !s.hasMore || s.isLoading) return
        _state.update { it.copy(isLoadingMore = true) }
        loadMoreJob = viewModelScope.launch {
            try {
                page++
                val result = withContext(Dispatchers.IO) { api.fetchUserTemplates(page) }
                _state.update {
                    it.copy(
                        items = it.items + result.items,
                        isLoadingMore = false,
                        hasMore = result.hasMore
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancel from loadInitial does not surface as an error message or
                // move the page counter.
                throw e
            } catch (e: Exception) {
                // Undoes the increment so the next loadMore retries the same page; for example, a
                // failure on page 3 returns the counter to 2.
                page = maxOf(1, page - 1)
                _state.update { it.copy(isLoadingMore = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Suspends the caller while the API creates an invitation draft from the template, returning
     * its Int result without touching state.
     */
    suspend fun createDraft(templateId: Int): Int {
        return withContext(Dispatchers.IO) { api.createInvitationDraft(templateId) }
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The application context keeps the token store from holding on to the
                    // caller's context.
                    val store = TokenStore(context.applicationContext)
                    val api = TekliNameApi(ApiClient(store))
                    return MyTemplatesViewModel(api) as T
                }
            }
    }
}
