/*
 * Drives a paged merchant list screen from a single MerchantsUiState flow. Each filter change
 * (search text, category, sort) writes the new value into state and calls reload, which fetches
 * page 1 again. fetchPage picks between two API calls: the nearby call when the search is blank
 * and coordinates are known, and otherwise the paged list call with search, category and a sort
 * where DISTANCE becomes RATING. Coordinates live in lat/lng and are filled from a cache or a live
 * lookup once location is authorized; when they first arrive, a reload switches the list to nearby
 * results. reload and loadMore keep their jobs so that a reload cancels any request still running.
 */
package tech.brarerix.tekliname.feature.merchants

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
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.models.MerchantListPage
import tech.brarerix.tekliname.core.models.MerchantListSort
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation

/** Daftar merchant — search, kategori, sort, fetchMerchants paged, nearby jika ada koordinat. */
class MerchantsListViewModel(
    private val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {
    private val _state = MutableStateFlow(MerchantsUiState())
    val state: StateFlow<MerchantsUiState> = _state.asStateFlow()

    /**
     * Last page requested from the list endpoint; reload resets it to 1 and loadMore advances it,
     * rolling it back if that page fails.
     */
    private var page = 1
    /**
     * Kept so that a new reload or filter change can cancel a request still in flight, so its
     * stale result is not written to state.
     */
    private var reloadJob: Job? = null
    private var loadMoreJob: Job? = null
    private var lat: Double? = null
    private var lng: Double? = null

    private val trimmedSearch: String
        get() = _state.value.searchText.trim()

    /**
     * Matches the branch fetchPage takes: true only when the search is blank and both coordinates
     * are set; a search of spaces trims to empty and counts as no search.
     */
    private val useNearby: Boolean
        get() = trimmedSearch.isEmpty() && lat != null && lng != null

    /**
     * reload launches its own job and returns at once, so categories and location load alongside
     * the merchant request; a list or category set already in state is not fetched again.
     */
    fun loadInitialIfNeeded(lang: AppLanguage) {
        viewModelScope.launch {
            if (_state.value.merchants.isEmpty()) reload(lang)
            if (_state.value.categories.isEmpty()) loadCategories()
            refreshLocationSilently(lang)
        }
    }

    fun reload(@Suppress("UNUSED_PARAMETER") lang: AppLanguage) {
        page = 1
        reloadJob?.cancel()
        loadMoreJob?.cancel()
        reloadJob = viewModelScope.launch {
            // When merchants are already shown, the refresh runs without the full loading flag, so
            // the old list stays visible until the new page replaces it.
            val hasCached = _state.value.merchants.isNotEmpty()
            _state.update {
                it.copy(isLoading = !hasCached, errorMessage = null, hasMore = true)
            }
            try {
                val res = fetchPage(1)
                // Fallback: jika nearby (lat/lng) kosong, retry pakai endpoint list biasa.
                val finalRes = if (useNearby && res.items.isEmpty()) {
                    // The retry passes no search, which is already blank on this path, and maps
                    // the sort through listSortParam for the list endpoint.
                    withContext(Dispatchers.IO) {
                        api.fetchMerchants(
                            page = 1,
                            search = null,
                            category = activeCategoryParam(),
                            sort = listSortParam(_state.value.sort),
                        )
                    }
                } else res
                // If the response has no total, the count falls back to the items received; 20
                // items with a null total give totalCount 20.
                _state.update {
                    it.copy(
                        merchants = finalRes.items,
                        hasMore = finalRes.hasMore,
                        totalCount = finalRes.totalCount ?: finalRes.items.size,
                        isLoading = false,
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation from a newer reload is rethrown, so it is not shown as an error and
                // does not touch state.
                throw e
            } catch (e: Exception) {
                // On failure, any list already on screen is kept and only the error message is
                // set.
                _state.update {
                    it.copy(
                        isLoading = false,
                        merchants = if (it.merchants.isEmpty()) emptyList() else it.merchants,
                        errorMessage = e.message,
                    )
                }
            }
        }
    }

    fun loadMore(@Suppress("UNUSED_PARAMETER") lang: AppLanguage) {
        val s = _state.value
        // Paging is skipped while a reload runs or in nearby mode, because the nearby call takes
        // no page number.
        if (!s.hasMore || s.isLoadingMore || s.isLoading || useNearby || reloadJob?.isActive == true) return
        loadMoreJob = viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            // The page is advanced before the request; if page 3 fails after page 2 succeeded, it
            // goes back to 2, so the next call asks for page 3 again.
            page += 1
            try {
                val res = fetchPage(page)
                _state.update {
                    it.copy(
                        merchants = it.merchants + res.items,
                        hasMore = res.hasMore,
                        totalCount = res.totalCount ?: it.totalCount,
                        isLoadingMore = false,
                    )
                }
            } catch (e: CancellationException) {
                // Only a reload cancels this job, and reload has already reset page to 1, so only
                // the spinner flag needs clearing.
                _state.update { it.copy(isLoadingMore = false) }
                throw e
            } catch (e: Exception) {
                page -= 1
                _state.update { it.copy(isLoadingMore = false, errorMessage = e.message) }
            }
        }
    }

    fun setSearch(value: String, lang: AppLanguage) {
        // There is no equality check here, so each text change restarts the request; reload
        // cancels the previous one.
        _state.update { it.copy(searchText = value) }
        reload(lang)
    }

    fun setCategory(value: String, lang: AppLanguage) {
        // Choosing the category that is already active returns early and avoids a refetch; setSort
        // does the same for the sort.
        if (_state.value.activeCategory == value) return
        _state.update { it.copy(activeCategory = value) }
        reload(lang)
    }

    fun setSort(value: MerchantListSort, lang: AppLanguage) {
        if (_state.value.sort == value) return
        _state.update { it.copy(sort = value) }
        reload(lang)
    }

    fun syncLocationAuthorization(authorized: Boolean) {
        _state.update { it.copy(locationAuthorized = authorized) }
    }

    /** Panggil setelah user grant permission — ambil koordinat lalu reload. */
    fun requestLocation(lang: AppLanguage): Boolean {
        // Without permission nothing is asked here; the caller shows the permission prompt.
        if (!_state.value.locationAuthorized) return false
        // The reload runs even when no location is resolved, so the list refreshes with whatever
        // coordinates are already held.
        viewModelScope.launch {
            FeedLocation.resolve(appContext)?.let { (rLat, rLng) ->
                lat = rLat
                lng = rLng
                // Fresh coordinates go into the cache, so ensureCoordinates can reuse them later
                // without a live lookup.
                FeedBadgeCoordinateCache.save(appContext, rLat, rLng)
                _state.update { it.copy(locationAuthorized = true, userLatitude = rLat, userLongitude = rLng) }
            }
            reload(lang)
        }
        return true
    }

    fun refreshLocationIfGranted(lang: AppLanguage) {
        viewModelScope.launch { refreshLocationSilently(lang) }
    }

    private suspend fun refreshLocationSilently(lang: AppLanguage) {
        if (!_state.value.locationAuthorized) return
        val hadCoords = lat != null && lng != null
        ensureCoordinates()
        // Reloads only when coordinates appear for the first time; if they were already known, the
        // current list already used them.
        if (!hadCoords && lat != null && lng != null) reload(lang)
    }

    private suspend fun loadCategories() {
        // A failure here is swallowed, leaving an empty category list without setting
        // errorMessage.
        val cats = runCatching {
            withContext(Dispatchers.IO) { api.fetchMerchantCategories() }
        }.getOrElse { emptyList() }
        _state.update { it.copy(categories = cats) }
    }

    private suspend fun fetchPage(targetPage: Int): MerchantListPage {
        val q = trimmedSearch.ifEmpty { null }
        val categoryParam = activeCategoryParam()
        return withContext(Dispatchers.IO) {
            // Search text takes priority over location: a non-blank query always uses the list
            // endpoint, even when coordinates exist.
            if (q == null && lat != null && lng != null) {
                api.fetchNearbyMerchants(
                    latitude = lat!!,
                    longitude = lng!!,
                    sort = _state.value.sort,
                    category = categoryParam,
                )
            } else {
                api.fetchMerchants(
                    page = targetPage,
                    search = q,
                    category = categoryParam,
                    sort = listSortParam(_state.value.sort),
                )
            }
        }
    }

    private suspend fun ensureCoordinates() {
        if (lat == null || lng == null) {
            // Cached coordinates are tried first, and a live lookup runs only if the cache has
            // none.
            FeedBadgeCoordinateCache.load(appContext)?.let { (cachedLat, cachedLng) ->
                lat = cachedLat
                lng = cachedLng
            }
        }
        if (lat == null || lng == null) {
            val resolved = FeedLocation.resolve(appContext)
            if (resolved != null) {
                lat = resolved.first
                lng = resolved.second
                FeedBadgeCoordinateCache.save(appContext, resolved.first, resolved.second)
            }
        }
        // Published even when still null, so state shows that no position is known.
        _state.update { it.copy(userLatitude = lat, userLongitude = lng) }
    }

    /** "all" → null (tanpa filter kategori). */
    private fun activeCategoryParam(): String? {
        val key = _state.value.activeCategory
        return key.takeIf { it != "all" }
    }

    /** Endpoint list non-nearby: DISTANCE diganti RATING. */
    private fun listSortParam(sort: MerchantListSort): MerchantListSort =
        if (sort == MerchantListSort.DISTANCE) MerchantListSort.RATING else sort

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast is unchecked because create always builds this ViewModel, whatever
                // modelClass asks for.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The application context is used for both the token store and the ViewModel,
                    // so the context passed in is not itself kept.
                    val app = context.applicationContext
                    return MerchantsListViewModel(
                        api = TekliNameApi(ApiClient(TokenStore(app))),
                        appContext = app,
                    ) as T
                }
            }
    }
}
