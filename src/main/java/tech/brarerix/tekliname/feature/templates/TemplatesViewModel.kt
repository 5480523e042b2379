/*
 * Holds the template list screen's state in a StateFlow and fills it from the API one page at a
 * time. loadInitial goes back to page one and fetches the categories and the first page using the
 * current category, search text and sort. Each setter changes one filter and then reloads.
 * loadMore appends the next page using a snapshot of the filters. Both paths share a generation
 * counter, so results from a load that has since been replaced are dropped rather than overwriting
 * the newer list.
 */
package tech.brarerix.tekliname.feature.templates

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
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.TemplateSort
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class TemplatesViewModel(private val api: TekliNameApi) : ViewModel() {

    private val _state = MutableStateFlow(TemplatesUiState())
    val state: StateFlow<TemplatesUiState> = _state.asStateFlow()

    private var page = 1
    /**
     * Every initial load increments this; a coroutine compares the value it captured with the
     * current one to tell whether its results still apply.
     */
    private var generation = 0

    fun loadInitial(lang: AppLanguage) {
        page = 1
        // The filters are read later, inside the coroutine, so a setter's state update made just
        // before this call is already visible there.
        val gen = ++generation
        viewModelScope.launch {
            // Setting isLoading here makes loadMore return early until this load ends, so no page
            // is appended to a list that is being replaced.
            _state.update { it.copy(isLoading = true, errorMessage = null, templates = emptyList(), hasMore = true) }
            try {
                val categories = withContext(Dispatchers.IO) { api.fetchCategories() }
                val result = withContext(Dispatchers.IO) {
                    api.fetchTemplates(
                        page = page,
                        category = _state.value.selectedCategory,
                        search = _state.value.searchText,
                        sort = _state.value.sort,
                    )
                }
                // A stale load returns without clearing isLoading, because the newer load that
                // replaced it will set that flag itself.
                if (gen != generation) return@launch
                _state.update {
                    it.copy(
                        isLoading = false,
                        categories = categories,
                        templates = result.items,
                        hasMore = result.hasMore,
                    )
                }
            } catch (e: Exception) {
                if (gen != generation) return@launch
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun reload(lang: AppLanguage) {
        loadInitial(lang)
    }

    fun setCategory(value: String, lang: AppLanguage) {
        _state.update { it.copy(selectedCategory = value) }
        reload(lang)
    }

    fun setSort(value: TemplateSort, lang: AppLanguage) {
        _state.update { it.copy(sort = value) }
        reload(lang)
    }

    fun setSearch(value: String, lang: AppLanguage) {
        _state.update { it.copy(searchText = value) }
        reload(lang)
    }

    fun loadMore(lang: AppLanguage) {
        val current = _state.value
        val gen = generation
        // Returns when no further page exists, a page request is already marked in flight, or an
        // initial load is running.
        if (!current.hasMore || current.isLoadingMore || current.isLoading) return
        viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            page += 1
            try {
                val result = withContext(Dispatchers.IO) {
                    api.fetchTemplates(
                        page = page,
                        category = current.selectedCategory,
                        search = current.searchText,
                        sort = current.sort,
                    )
                }
                // If a reload started meanwhile, this page was fetched with the old filters, so
                // its items are discarded and only the in-flight flag is cleared.
                if (gen != generation) {
                    _state.update { it.copy(isLoadingMore = false) }
                    return@launch
                }
                _state.update {
                    it.copy(
                        isLoadingMore = false,
                        templates = it.templates + result.items,
                        hasMore = result.hasMore,
                    )
                }
            } catch (e: Exception) {
                // Step back so the failed page is requested again next time
                if (gen == generation) page -= 1
                _state.update { it.copy(isLoadingMore = false, errorMessage = e.message) }
            }
        }
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Using applicationContext keeps the TokenStore from holding the Context that
                    // was passed in, which may be an Activity.
                    val store = TokenStore(context.applicationContext)
                    val api = TekliNameApi(ApiClient(store))
                    return TemplatesViewModel(api) as T
                }
            }
    }
}
