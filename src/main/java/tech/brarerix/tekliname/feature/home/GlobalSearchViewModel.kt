/*
 * Holds the global search screen's state in one StateFlow that the UI reads, while the public
 * methods change it through copies. search trims the query, saves it to SearchHistoryStore and
 * reloads the history list. It then launches a coroutine that fetches templates and services in
 * parallel, skipping whichever side the active tab excludes, and stores either the results or an
 * error message. factory builds the API stack from the application context.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.SearchHistoryStore
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.ServiceSort
import tech.brarerix.tekliname.core.models.TemplateSort
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * 全站搜索的状态：
 *   - 按关键词同时搜索模板与服务，tab 决定搜索范围。
 *   - 维护本地搜索历史（SearchHistoryStore）。
 */
class GlobalSearchViewModel(
    private val api: TekliNameApi,
    private val context: Context,
) : ViewModel() {

    /**
     * Every change goes through update with copy, so each call changes only its own fields and
     * keeps the rest.
     */
    private val _state = MutableStateFlow(GlobalSearchUiState())
    val state: StateFlow<GlobalSearchUiState> = _state.asStateFlow()

    /**
     * Keeps the in-flight search so a new search can cancel it; otherwise a slower older response
     * could overwrite newer results.
     */
    private var searchJob: Job? = null

    fun refreshHistory() {
        _state.update { it.copy(history = SearchHistoryStore.displayed(context)) }
    }

    fun setQuery(query: String) {
        _state.update { it.copy(query = query) }
    }

    fun setTab(tab: GlobalSearchTab) {
        _state.update { it.copy(activeTab = tab) }
    }

    fun clearHistory() {
        SearchHistoryStore.clear(context)
        refreshHistory()
    }

    fun search(language: AppLanguage) {
        val trimmed = _state.value.query.trim()
        // A query of only spaces trims to empty, so it sets an error and returns, leaving earlier
        // results in place.
        if (trimmed.isEmpty()) {
            _state.update { it.copy(errorMessage = WeddingPlanStringRes.get(R.string.global_search_keyword_required, language)) }
            return
        }
        // The keyword is saved before any network call, so failed searches still appear in the
        // history.
        SearchHistoryStore.save(context, trimmed)
        refreshHistory()
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _state.update { it.copy(isSearching = true, hasSearched = true, errorMessage = null) }
            try {
                // The tab is read once when the coroutine starts, so changing tabs mid-search does
                // not alter this search.
                val tab = _state.value.activeTab
                // Inside coroutineScope, if one fetch throws, the other is cancelled and the
                // exception reaches the catch below.
                val (tmp, svc) = coroutineScope {
                val templatesDeferred = async(Dispatchers.IO) {
                    // With the SERVICES tab the template list is simply empty and no template
                    // request is made.
                    if (tab == GlobalSearchTab.SERVICES) emptyList()
                    else api.fetchTemplates(1, 10, "all", trimmed, TemplateSort.HOT).items
                }
                val servicesDeferred = async(Dispatchers.IO) {
                    if (tab == GlobalSearchTab.TEMPLATES) emptyList()
                    else api.fetchServices(1, 10, trimmed, ServiceSort.RECOMMENDED).items
                }
                templatesDeferred.await() to servicesDeferred.await()
                }
                _state.update { it.copy(isSearching = false, templates = tmp, services = svc) }
            } catch (e: Exception) {
                // Rethrowing cancellation stops a superseded or cleared search from showing an
                // error or wiping results.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(
                        isSearching = false,
                        templates = emptyList(),
                        services = emptyList(),
                        errorMessage = e.message,
                    )
                }
            }
        }
    }

    fun applyKeyword(keyword: String, language: AppLanguage) {
        // search reads the query from state, so it must be set first.
        _state.update { it.copy(query = keyword) }
        search(language)
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    companion object {
        /** 热门搜索词（本地常量）。 */
        val hotKeywords = listOf("婚礼邀请函", "商务邀请函", "生日派对", "摄影服务", "婚庆策划", "周年庆典")

        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only the application context is passed on, so the ViewModel never keeps the
                // caller's context.
                val appCtx = context.applicationContext
                return GlobalSearchViewModel(
                    api = TekliNameApi(ApiClient(TokenStore(appCtx))),
                    context = appCtx,
                ) as T
            }
        }
    }
}
