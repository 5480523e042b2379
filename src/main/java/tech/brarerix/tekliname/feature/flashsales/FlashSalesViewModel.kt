/*
 * Drives the flash-sales list screen: one state flow holds the filters, flags and loaded items,
 * while coordinates, the page number and the last language live in private fields. loadInitial
 * resolves the position if needed, loads the category list for the current target type, then
 * fetches page 1. loadMore appends further pages. Each setter except setQuery writes its value
 * into the state first and then reloads, because fetchPage reads the filters from the state when
 * the request is made.
 */
package tech.brarerix.tekliname.feature.flashsales

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.models.FlashSaleSort
import tech.brarerix.tekliname.core.models.FlashSaleTargetType
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation

class FlashSalesViewModel(
    private val api: TekliNameApi,
    private val appContext: Context
) : ViewModel() {
    companion object {
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val app = context.applicationContext
                return FlashSalesViewModel(
                    api = TekliNameApi(ApiClient(TokenStore(app))),
                    appContext = app
                ) as T
            }
        }
    }

    private val _state = MutableStateFlow(FlashSalesUiState())
    val state: StateFlow<FlashSalesUiState> = _state.asStateFlow()

    /**
     * Both stay null until a position is resolved. Once they are set, loadInitial no longer calls
     * FeedLocation.resolve.
     */
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * Last page requested. loadInitial resets it to 1, loadMore advances it, and fetchPage steps
     * it back when an appended page fails.
     */
    private var page = 1
    private var loadJob: Job? = null

    /**
     * Kept so onLocationPermissionResult, which has no language argument, can reload with the
     * language from the last loadInitial call. It is ZH until the first load.
     */
    private var language: AppLanguage = AppLanguage.ZH

    fun loadInitial(language: AppLanguage) {
        this.language = language
        page = 1
        // Cancelling drops any in-flight load after a filter change. fetchPage rethrows the
        // CancellationException, so a stale page never reaches the state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Clearing items and setting isLoading also makes loadMore return early until the
            // first page arrives.
            _state.update { it.copy(isLoading = true, errorMessage = null, items = emptyList(), hasMore = true) }
            // If resolve returns null, the location flags stay as they were and the list loads
            // without coordinates.
            if (lat == null || lng == null) {
                FeedLocation.resolve(appContext)?.let { (a, b) ->
                    lat = a
                    lng = b
                    FeedBadgeCoordinateCache.save(appContext, a, b)
                    _state.update { it.copy(locationReady = true, locationDenied = false) }
                }
            }
            // A failing category call yields an empty list, not an error message.
            loadCategories()
            fetchPage(1, append = false)
        }
    }

    fun reload(language: AppLanguage) = loadInitial(language)

    fun loadMore(language: AppLanguage) {
        val current = _state.value
        // Prevents overlapping requests. For example, while page 2 loads, isLoadingMore is true,
        // so a second scroll trigger does nothing.
        if (!current.hasMore || current.isLoadingMore || current.isLoading) return
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            // Incremented before the request. If page 3 fails, fetchPage sets page back to 2, so
            // the next loadMore asks for page 3 again.
            page += 1
            fetchPage(page, append = true)
        }
    }

    fun setTargetType(type: FlashSaleTargetType, language: AppLanguage) {
        if (_state.value.targetType == type) return
        // Category goes back to "all" because loadCategories fetches a different list for each
        // type. Sort becomes RECOMMENDED for templates and NEARBY otherwise.
        _state.update {
            it.copy(
                targetType = type,
                selectedCategory = "all",
                sort = if (type == FlashSaleTargetType.TEMPLATE) FlashSaleSort.RECOMMENDED else FlashSaleSort.NEARBY
            )
        }
        reload(language)
    }

    fun setCategory(value: String, language: AppLanguage) {
        if (_state.value.selectedCategory == value) return
        _state.update { it.copy(selectedCategory = value) }
        reload(language)
    }

    fun setSort(value: FlashSaleSort, language: AppLanguage) {
        if (_state.value.sort == value) return
        _state.update { it.copy(sort = value) }
        reload(language)
    }

    fun setSearch(value: String, language: AppLanguage) {
        // There is no equality check here, so submitting unchanged text still reloads.
        _state.update { it.copy(searchText = value) }
        reload(language)
    }

    /** Typing only updates the query; the search runs on reload. */
    fun setQuery(value: String) {
        _state.update { it.copy(searchText = value) }
    }

    /** The answer to the location permission request: a grant looks up the position and reloads. */
    fun onLocationPermissionResult(granted: Boolean) {
        if (granted) {
            requestLocation(language)
        } else {
            _state.update { it.copy(locationReady = false, locationDenied = true) }
        }
    }

    fun requestLocation(language: AppLanguage) {
        // This job is not stored in loadJob. The reload at its end runs whether or not a position
        // was found; if none was, loadInitial tries to resolve it again.
        viewModelScope.launch {
            val loc = FeedLocation.resolve(appContext)
            if (loc == null) {
                _state.update { it.copy(locationReady = false, locationDenied = true) }
            } else {
                lat = loc.first
                lng = loc.second
                FeedBadgeCoordinateCache.save(appContext, loc.first, loc.second)
                _state.update { it.copy(locationReady = true, locationDenied = false) }
            }
            reload(language)
        }
    }

    private suspend fun loadCategories() {
        val cats = runCatching {
            // The target type is read from the state, so setTargetType's update must come before
            // the reload that reaches this call.
            when (_state.value.targetType) {
                FlashSaleTargetType.TEMPLATE -> api.fetchCategories()
                FlashSaleTargetType.SERVICE -> api.fetchMerchantCategories()
                FlashSaleTargetType.PACKAGE -> api.fetchPackageCategories()
            }
        }.getOrDefault(emptyList())
        _state.update { it.copy(categories = cats) }
    }

    private suspend fun fetchPage(page: Int, append: Boolean) {
        try {
            val current = _state.value
            // Template sales are not location-based, so coordinates are only sent for other types.
            val useLocation = current.targetType != FlashSaleTargetType.TEMPLATE
            val result = api.fetchFlashSalesList(
                targetType = current.targetType,
                page = page,
                category = current.selectedCategory.takeIf { it != "all" },
                q = current.searchText.trim().takeIf { it.isNotEmpty() },
                sort = current.sort,
                lat = if (useLocation) lat else null,
                lng = if (useLocation) lng else null
            )
            _state.update {
                it.copy(
                    items = if (append) it.items + result.items else result.items,
                    hasMore = result.hasMore,
                    isLoading = false,
                    isLoadingMore = false,
                    errorMessage = null
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Uses the page parameter, not the field, to undo loadMore's increment.
            if (append) this.page = page - 1
            _state.update {
                it.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    errorMessage = e.message ?: e.toString(),
                    items = if (append) it.items else emptyList()
                )
            }
        }
    }
}
