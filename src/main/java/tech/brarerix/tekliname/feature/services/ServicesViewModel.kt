/*
 * Runs the services listing screen: it loads pages of services, featured cards and merchant
 * categories, and publishes them through one state flow. Each filter change (search, sort,
 * category) or newly found location restarts loading through loadInitial, which cancels the
 * previous load. loadMore then appends further pages. The page counter, coordinates and resolved
 * city are shared mutable fields, and each request reads them at the moment it runs. Coordinates
 * come from a cache first and then from live location, and the city name derived from them is used
 * to mark featured cards as local.
 */
package tech.brarerix.tekliname.feature.services

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.geo.NativeGeocoder
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto
import tech.brarerix.tekliname.core.models.ServiceSort
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation

class ServicesViewModel(
    private val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {

    /**
     * Single source of UI state; every step changes it with update on a copy, so fields set by
     * concurrent coroutines (such as categories) are not lost.
     */
    private val _state = MutableStateFlow(ServicesUiState())
    val state: StateFlow<ServicesUiState> = _state.asStateFlow()

    /**
     * One-based page of the current listing; it is reset by loadInitial and advanced by loadMore.
     */
    private var page = 1
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * City name from reverse geocoding, passed to the featured request and used for the same-city
     * check.
     */
    private var resolvedCity: String? = null
    /**
     * Only the initial load is tracked, so a new filter change cancels the old load before its
     * results can overwrite newer ones.
     */
    private var loadJob: Job? = null

    fun loadInitial(lang: AppLanguage) {
        page = 1
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The list is cleared and hasMore is reset before any network call, so the screen
            // shows a fresh loading state.
            _state.update { it.copy(isLoading = true, hasMore = true, errorMessage = null, services = emptyList()) }
            // Coordinates must be settled before the featured request starts, because loadFeatured
            // reads lat, lng and resolvedCity.
            ensureCoordinates()
            // Featured and category requests run alongside the main listing request as children of
            // this job, so cancelling the job cancels them too.
            val featuredDeferred = async { loadFeatured() }
            val categoriesDeferred = async { loadCategories() }
            try {
                // The request may use RECOMMENDED while the stored sort stays NEARBY; see
                // effectiveSort.
                val sort = effectiveSort(_state.value.sort)
                val category = activeCategoryParam()
                val res = withContext(Dispatchers.IO) {
                    api.fetchServices(
                        page = page,
                        search = _state.value.searchText,
                        sort = sort,
                        category = category,
                        userLat = lat,
                        userLng = lng,
                    )
                }
                var services = res.items
                var hasMore = res.hasMore
                // Starts from the sort the user chose, and changes only if the empty-nearby
                // fallback below fires.
                var nextSort = _state.value.sort
                // Nothing nearby: fall back to recommended services
                if (nextSort == ServiceSort.NEARBY &&
                    res.items.isEmpty() &&
                    lat != null &&
                    lng != null
                ) {
                    // Example: the sort is NEARBY, coordinates are known and page 1 comes back
                    // empty. The same page is then requested as RECOMMENDED, and the state
                    // switches its sort to RECOMMENDED so the UI shows what was actually loaded.
                    nextSort = ServiceSort.RECOMMENDED
                    val fallback = withContext(Dispatchers.IO) {
                        api.fetchServices(
                            page = page,
                            search = _state.value.searchText,
                            sort = ServiceSort.RECOMMENDED,
                            category = category,
                            userLat = lat,
                            userLng = lng,
                        )
                    }
                    services = fallback.items
                    hasMore = fallback.hasMore
                }
                _state.update {
                    it.copy(
                        isLoading = false,
                        services = services,
                        hasMore = hasMore,
                        sort = nextSort,
                    )
                }
            } catch (e: Exception) {
                // Cancellation has to propagate so that a cancelled load does not report itself as
                // an error.
                if (e is CancellationException) throw e
                _state.update {
                    it.copy(isLoading = false, errorMessage = e.message)
                }
            }
            // These awaits sit after the try, so featured cards and categories are still stored
            // when the main listing failed.
            val featured = featuredDeferred.await()
            categoriesDeferred.await()
            _state.update { it.copy(featuredServices = featured) }
        }
    }

    fun reload(lang: AppLanguage) = loadInitial(lang)

    fun setSearch(value: String, lang: AppLanguage) {
        _state.update { it.copy(searchText = value) }
        reload(lang)
    }

    fun setSort(value: ServiceSort, lang: AppLanguage) {
        // Choosing the sort already active triggers no reload; setSearch has no such guard and
        // always reloads.
        if (_state.value.sort == value) return
        _state.update { it.copy(sort = value) }
        reload(lang)
    }

    fun setActiveCategory(value: String, lang: AppLanguage) {
        if (_state.value.activeCategory == value) return
        _state.update { it.copy(activeCategory = value) }
        reload(lang)
    }

    fun refreshLocationIfNeeded(lang: AppLanguage) {
        viewModelScope.launch {
            // With coordinates already known, the location is re-read (forced) to catch movement.
            // Without them, the cache and then the live location are tried.
            val hadCoordinates = lat != null && lng != null
            ensureCoordinates(forceRefresh = hadCoordinates)
            // Coordinates just became available: reload so distances apply
            if (!hadCoordinates && lat != null && lng != null) {
                reload(lang)
            }
        }
    }

    fun loadMore(lang: AppLanguage) {
        val s = _state.value
        // Refuses while any load is in flight or the last page reported no more, which keeps pages
        // from being requested twice.
        if (!s.hasMore || s.isLoadingMore || s.isLoading) return
        viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            // Advanced before the request and rolled back on failure, so a retry asks for the same
            // page again.
            page += 1
            try {
                val res = withContext(Dispatchers.IO) {
                    api.fetchServices(
                        page = page,
                        search = s.searchText,
                        sort = effectiveSort(s.sort),
                        category = activeCategoryParam(),
                        userLat = lat,
                        userLng = lng,
                    )
                }
                _state.update {
                    it.copy(
                        services = it.services + res.items,
                        hasMore = res.hasMore,
                        isLoadingMore = false,
                    )
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                page -= 1
                _state.update { it.copy(isLoadingMore = false, errorMessage = e.message) }
            }
        }
    }

    private suspend fun ensureCoordinates(forceRefresh: Boolean = false) {
        // The cache is skipped when forcing, so a refresh always goes to the location provider.
        if (!forceRefresh && (lat == null || lng == null)) {
            FeedBadgeCoordinateCache.load(appContext)?.let { (cachedLat, cachedLng) ->
                lat = cachedLat
                lng = cachedLng
            }
        }
        if (forceRefresh || lat == null || lng == null) {
            // The live fix is preferred and the last known position is the fallback. A result is
            // persisted so later screens can start from the cache.
            val coords = FeedLocation.resolve(appContext) ?: FeedLocation.lastKnown(appContext)
            if (coords != null) {
                lat = coords.first
                lng = coords.second
                FeedBadgeCoordinateCache.save(appContext, coords.first, coords.second)
            }
        }
        val currentLat = lat
        val currentLng = lng
        // Reverse geocoding runs once per view model unless forced, or unless it produced nothing
        // the last time.
        if (currentLat != null && currentLng != null && (forceRefresh || resolvedCity.isNullOrBlank())) {
            resolvedCity = reverseCityOrNull(currentLat, currentLng)
        }
        // Published even when both are still null, so the UI can tell that distances are
        // unavailable.
        _state.update { it.copy(userLatitude = lat, userLongitude = lng) }
    }

    /**
     * Returns the city, or the region label if the city is missing or blank after trimming.
     * Example: a city of " " and a region of "R" gives "R". The result is null when the geocoder
     * returns nothing or both values are blank.
     */
    private suspend fun reverseCityOrNull(lat: Double, lng: Double): String? =
        NativeGeocoder.reverseCity(appContext, lat, lng)
            ?.let { listOfNotNull(it.city, it.regionLabel) }
            ?.map(String::trim)
            ?.firstOrNull { it.isNotEmpty() }

    /**
     * Any failure yields an empty list, so featured cards never produce an error message.
     */
    private suspend fun loadFeatured(): List<HomepageServiceCardDto> =
        runCatching {
            withContext(Dispatchers.IO) {
                api.fetchFeaturedServices(
                    lat = lat,
                    lng = lng,
                    city = resolvedCity,
                ).map { item ->
                    if (item.isLocal != true && NativeGeocoder.isSameCity(item.cityName, resolvedCity)) {
                        item.copy(isLocal = true)
                    } else {
                        item
                    }
                }
            }
        }.getOrDefault(emptyList())

    /**
     * Category failures also fall back to an empty list, which is written straight into the state.
     */
    private suspend fun loadCategories() {
        val cats = runCatching {
            withContext(Dispatchers.IO) { api.fetchMerchantCategories() }
        }.getOrDefault(emptyList())
        _state.update { it.copy(categories = cats) }
    }

    private fun activeCategoryParam(): String? {
        val active = _state.value.activeCategory
        // The "all" category maps to null, which means the request applies no category filter.
        return active.takeUnless { it == "all" }
    }

    private fun effectiveSort(sort: ServiceSort): ServiceSort {
        if (sort != ServiceSort.NEARBY) return sort
        // Sorting by distance needs both coordinates, so RECOMMENDED is sent for the request until
        // a location is known.
        return if (lat == null || lng == null) ServiceSort.RECOMMENDED else sort
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Dependencies are built on the application context, so the view model holds
                    // no reference to an Activity. The requested modelClass is not checked against
                    // ServicesViewModel.
                    val app = context.applicationContext
                    val token = TokenStore(app)
                    val apiClient = ApiClient(token)
                    val api = TekliNameApi(apiClient)
                    return ServicesViewModel(api, app) as T
                }
            }
    }
}
