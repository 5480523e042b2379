/*
 * Drives a paged, filterable package list and exposes it as a single StateFlow of PackagesUiState.
 * A full load resets to page 1 and cancels the load started last. It then resolves coordinates
 * from memory, the on-disk cache or the device, refreshes categories and fetches page 1. loadMore
 * appends later pages only while no load is running. Category and sort changes are written into
 * state and trigger a full load, while search text is only stored until the caller reloads.
 */
package tech.brarerix.tekliname.feature.services

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.models.PackageSort
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation

class PackagesListViewModel(
    private val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {
    private val _state = MutableStateFlow(PackagesUiState())
    val state: StateFlow<PackagesUiState> = _state.asStateFlow()
    private var searchText: String = ""

    /** The text the next load searches for; the caller reloads. */
    fun setSearchText(value: String) {
        searchText = value
    }

    private var lat: Double? = null
    private var lng: Double? = null

    /**
     * The last requested page. loadMore increments it before fetching, and a failed append steps
     * it back so the same page is asked for again.
     */
    private var page = 1

    private var loadJob: Job? = null

    fun syncUserCoordinate(latitude: Double?, longitude: Double?) {
        // Returns without any change when either value is missing or both match the current ones,
        // so repeated identical updates emit no new state. It never triggers a reload.
        if (latitude == null || longitude == null) return
        if (this.lat == latitude && this.lng == longitude) return
        this.lat = latitude
        this.lng = longitude
        _state.update { it.copy(locationReady = true, userLatitude = latitude, userLongitude = longitude) }
    }

    fun loadInitial(language: AppLanguage) {
        page = 1
        // Cancelling first keeps a slow response for the old filters from landing after the new
        // load has cleared the list.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Items are cleared and hasMore is reset before the suspending steps run, so the UI
            // shows an empty loading list at once.
            _state.update { it.copy(isLoading = true, hasMore = true, errorMessage = null, items = emptyList()) }
            ensureCoordinates()
            loadCategories()
            fetchPage(page = 1, append = false)
        }
    }

    fun loadMore(language: AppLanguage) {
        val current = _state.value
        // Skips the call while any load is running or no further page exists, so the page counter
        // cannot be advanced twice for one scroll.
        if (!current.hasMore || current.isLoadingMore || current.isLoading) return
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            page += 1
            fetchPage(page = page, append = true)
        }
    }

    fun setCategory(value: String, language: AppLanguage) {
        if (_state.value.selectedCategory == value) return
        _state.update { it.copy(selectedCategory = value) }
        loadInitial(language)
    }

    fun setSort(value: PackageSort, language: AppLanguage) {
        if (_state.value.sort == value) return
        _state.update { it.copy(sort = value) }
        loadInitial(language)
    }

    /** Cihaz konumunu alır, önbelleğe yazar ve listeyi yeniden yükler. */
    fun requestLocation(language: AppLanguage) {
        viewModelScope.launch {
            // When resolve yields nothing, the previous coordinates stay in place, and the list
            // reloads either way.
            FeedLocation.resolve(appContext)?.let { (newLat, newLng) ->
                lat = newLat
                lng = newLng
                FeedBadgeCoordinateCache.save(appContext, newLat, newLng)
                _state.update { it.copy(locationReady = true, userLatitude = newLat, userLongitude = newLng) }
            }
            loadInitial(language)
        }
    }

    /**
     * Use cached coordinates first and the device location only as a fallback, caching it. If both
     * fail, locationReady is false and packages load without coordinates.
     */
    private suspend fun ensureCoordinates() {
        // Example: when the cache holds coordinates, the second check finds both set and the
        // device is not queried.
        if (lat == null || lng == null) {
            FeedBadgeCoordinateCache.load(appContext)?.let { (cachedLat, cachedLng) ->
                lat = cachedLat
                lng = cachedLng
            }
        }
        if (lat == null || lng == null) {
            FeedLocation.resolve(appContext)?.let { (resolvedLat, resolvedLng) ->
                lat = resolvedLat
                lng = resolvedLng
                FeedBadgeCoordinateCache.save(appContext, resolvedLat, resolvedLng)
            }
        }
        // locationReady is true only when both values are set.
        _state.update { it.copy(locationReady = lat != null && lng != null, userLatitude = lat, userLongitude = lng) }
    }

    private suspend fun loadCategories() {
        // A failed category request becomes an empty list, so the package fetch after it still
        // runs.
        val categories = runCatching { api.fetchPackageCategories() }.getOrDefault(emptyList())
        _state.update { it.copy(categories = categories) }
    }

    private suspend fun fetchPage(page: Int, append: Boolean) {
        try {
            val current = _state.value
            val result = api.fetchPackages(
                page = page,
                category = current.selectedCategory.takeIf { it != "all" },
                search = searchText.trim().ifEmpty { null },
                sort = current.sort,
                lat = lat,
                lng = lng,
            )
            _state.update {
                it.copy(
                    items = if (append) it.items + result.items else result.items,
                    isLoading = false,
                    isLoadingMore = false,
                    hasMore = result.hasMore,
                    errorMessage = null,
                )
            }
        } catch (e: Exception) {
            // Rethrown so that a cancelled load ends quietly instead of being shown as an error.
            if (e is CancellationException) throw e
            _state.update {
                it.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    errorMessage = if (it.items.isEmpty()) e.message else null,
                )
            }
            // Example: if fetching page 3 fails, page becomes 2 and the next loadMore asks for 3
            // again. It never drops below 1.
            if (append) this.page = (page - 1).coerceAtLeast(1)
        }
    }

    fun reload(language: AppLanguage) = loadInitial(language)

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Uses the application context, which outlives any activity that builds the
                // factory.
                val appContext = context.applicationContext!!
                val tokenStore = TokenStore(appContext)
                val apiClient = ApiClient(tokenStore)
                return PackagesListViewModel(
                    api = TekliNameApi(apiClient),
                    appContext = appContext,
                ) as T
            }
        }
    }
}
