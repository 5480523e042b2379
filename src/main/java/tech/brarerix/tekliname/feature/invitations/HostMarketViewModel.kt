/*
 * Keeps the filter state for a host listing screen in one StateFlow and fills it with hosts and
 * featured hosts fetched from the API. The setters only change state, and callers call load() to
 * fetch again. prepareAndLoad fills the city once from shared preferences, then starts the
 * featured and list loads side by side. If no preferred city is known yet, it derives one from the
 * device location, and that may set the city filter and reload. The derived city is cached under
 * its own key in "feed_prefs".
 */
package tech.brarerix.tekliname.feature.invitations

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
import tech.brarerix.tekliname.core.appconfig.AppRemoteConfigController
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.geo.NativeGeocoder
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation

class HostMarketViewModel(
    private val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {
    private val _state = MutableStateFlow(HostMarketUiState())
    val state: StateFlow<HostMarketUiState> = _state.asStateFlow()
    /**
     * Makes sure only the first prepareAndLoad call reads the cached city, so later calls never
     * overwrite a city already in state.
     */
    private var didPrefillCity = false
    /**
     * Holds the running list fetch; load() cancels it first, so a slower response from older
     * filters cannot land after a newer one.
     */
    private var loadJob: Job? = null

    fun setCity(city: String) {
        // The city is stored normalized, so "杭州市" is kept as "杭州".
        _state.update { it.copy(city = normalizeCityLabel(city)) }
    }

    fun setQuery(query: String) {
        _state.update { it.copy(query = query) }
    }

    fun setSelectedTag(tag: String) {
        _state.update { it.copy(selectedTag = tag) }
    }

    fun setPriceKey(key: String) {
        _state.update { it.copy(priceKey = key) }
    }

    fun setSortKey(key: String) {
        _state.update { it.copy(sortKey = key) }
    }

    fun resetFilters() {
        // If "any" matches no price preset, load() falls back to the first preset.
        _state.update { it.copy(selectedTag = "", priceKey = "any", sortKey = "newest") }
    }

    fun prepareAndLoad() {
        if (!didPrefillCity) {
            didPrefillCity = true
            val cachedCity = loadCachedCity()
            // The cached city goes into the filter only when the filter is blank, but prefCity is
            // always replaced, even by an empty string.
            _state.update { current ->
                current.copy(
                    city = if (current.city.isBlank() && cachedCity.isNotEmpty()) cachedCity else current.city,
                    prefCity = cachedCity,
                )
            }
        }
        // Both calls only launch coroutines, so they run concurrently and each reads the city in
        // state as it stands now.
        loadFeatured()
        load()
        if (_state.value.prefCity.isBlank()) {
            // applyToFilter is taken from the filter as it stands now, and resolvePrefCity checks
            // for a blank filter again before applying a found city.
            viewModelScope.launch { resolvePrefCity(applyToFilter = _state.value.city.isBlank()) }
        }
    }

    fun applyPrefCity() {
        viewModelScope.launch {
            _state.update { it.copy(notice = null) }
            // Falls back to the stored prefCity when resolution yields nothing, which also covers
            // a resolution already in progress.
            val city = resolvePrefCity(applyToFilter = false)?.trim().orEmpty()
                .ifEmpty { _state.value.prefCity }
                .let(::normalizeCityLabel)
            if (city.isEmpty()) {
                // Without location permission the hint asks for permission; with permission it
                // says no city was found and suggests entering one.
                val hint = if (!FeedLocation.hasPermission(appContext)) {
                    "需要定位权限才能使用当前城市"
                } else {
                    "暂无定位城市，请开启定位或手动输入"
                }
                _state.update { it.copy(notice = hint) }
                return@launch
            }
            _state.update { it.copy(city = city, prefCity = city) }
            load()
        }
    }

    fun applyNationwide() {
        // Clears the city so load() sends an empty city to fetchHosts.
        _state.update { it.copy(notice = null, city = "") }
        load()
    }

    fun setCityHint(message: String?) {
        // A null or blank message clears the notice instead of showing empty text.
        _state.update { it.copy(notice = message?.trim()?.takeIf { value -> value.isNotEmpty() }) }
    }

    // Locates the device, reverse-geocodes it and stores the result as the preferred city.
    private suspend fun resolvePrefCity(applyToFilter: Boolean): String? {
        // Works as a reentry guard: while a resolution is running, it returns the current
        // prefCity, or null when that is blank, instead of starting another.
        if (_state.value.isResolvingCity) return _state.value.prefCity.trim().takeIf { it.isNotEmpty() }
        _state.update { it.copy(isResolvingCity = true) }
        return try {
            // Tries a fresh device fix first, then the cached coordinates; without either it
            // returns null, and the finally block still clears the flag.
            val geo = FeedLocation.resolve(appContext) ?: FeedBadgeCoordinateCache.load(appContext) ?: return null
            FeedBadgeCoordinateCache.save(appContext, geo.first, geo.second)
            // The remote config chooses between the native geocoder alone and the API with the
            // native geocoder as fallback.
            val usesNativeGeo = AppRemoteConfigController.get(appContext).payload.value.usesNativeGeo()
            val reverse = withContext(Dispatchers.IO) {
                if (usesNativeGeo) {
                    NativeGeocoder.reverseCity(appContext, geo.first, geo.second)
                } else {
                    api.reverseGeocodeCity(geo.first, geo.second)
                        ?: NativeGeocoder.reverseCity(appContext, geo.first, geo.second)
                }
            }
            // Takes the first label that stays non-empty after normalizing, checking city,
            // regionLabel, province and district in that order.
            val city = sequenceOf(reverse?.city, reverse?.regionLabel, reverse?.province, reverse?.district)
                .filterNotNull()
                .map(::normalizeCityLabel)
                .firstOrNull { it.isNotEmpty() }
            if (city.isNullOrEmpty()) {
                null
            } else {
                saveCachedCity(city)
                // Checks for a blank filter again, since the user may have set a city during the
                // lookup.
                if (applyToFilter && _state.value.city.isBlank()) {
                    _state.update { it.copy(city = city, prefCity = city) }
                    load()
                } else {
                    _state.update { it.copy(prefCity = city) }
                }
                city
            }
        } catch (_: Exception) {
            // Any exception ends the lookup as null rather than reaching the caller.
            null
        } finally {
            _state.update { it.copy(isResolvingCity = false) }
        }
    }

    private fun loadCachedCity(): String {
        val prefs = appContext.getSharedPreferences("feed_prefs", Context.MODE_PRIVATE)
        // Checks the keys in order of precedence: the host market cache, then "feed_city_filter",
        // then "city_filter"; blank values are skipped.
        return sequenceOf(
            prefs.getString(HOST_CITY_CACHE, null),
            prefs.getString("feed_city_filter", null),
            prefs.getString("city_filter", null),
        ).mapNotNull { it?.let(::normalizeCityLabel)?.takeIf { value -> value.isNotEmpty() } }
            .firstOrNull()
            .orEmpty()
    }

    private fun saveCachedCity(city: String) {
        val normalized = normalizeCityLabel(city)
        // A blank city is not written, so the last good cached city stays.
        if (normalized.isEmpty()) return
        appContext.getSharedPreferences("feed_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString(HOST_CITY_CACHE, normalized)
            .apply()
    }

    // Strips one trailing administrative suffix so different spellings of a city compare equal.
    private fun normalizeCityLabel(raw: String?): String {
        var city = raw?.trim().orEmpty()
        if (city.isEmpty()) return ""
        // Longer suffixes come before the ones they end with, so "X自治州" loses "自治州" and not just
        // "州". The length check keeps a bare "市" as it is rather than reducing it to "".
        for (suffix in listOf("特别行政区", "自治州", "地区", "盟", "市", "州")) {
            if (city.endsWith(suffix) && city.length > suffix.length) {
                city = city.dropLast(suffix.length)
                break
            }
        }
        return city.trim()
    }

    fun loadFeatured() {
        viewModelScope.launch {
            val geo = FeedLocation.resolve(appContext) ?: FeedBadgeCoordinateCache.load(appContext)
            if (geo != null) FeedBadgeCoordinateCache.save(appContext, geo.first, geo.second)

            // Uses the filter city, then the preferred city, then a native reverse geocode of city
            // or regionLabel; with no coordinates the city is null.
            val city = normalizeCityLabel(_state.value.city)
                .ifEmpty { normalizeCityLabel(_state.value.prefCity) }
                .ifEmpty {
                    if (geo == null) return@ifEmpty null
                    withContext(Dispatchers.IO) {
                        val reverse = NativeGeocoder.reverseCity(appContext, geo.first, geo.second)
                        sequenceOf(reverse?.city, reverse?.regionLabel)
                            .filterNotNull()
                            .map(::normalizeCityLabel)
                            .firstOrNull { it.isNotEmpty() }
                    }
                }

            val hosts = withContext(Dispatchers.IO) {
                // A failed fetch leaves an empty featured list and never sets the error field.
                runCatching {
                    api.fetchFeaturedHosts(geo?.first, geo?.second, city)
                }.getOrDefault(emptyList())
            }
            _state.update { it.copy(featured = hosts) }
        }
    }

    fun load() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                // Takes a snapshot of the filters at launch, so later setter calls do not affect
                // this request.
                val filters = _state.value
                // An unknown priceKey falls back to the first preset.
                val preset = HostMarketFilters.pricePresets.firstOrNull { it.key == filters.priceKey }
                    ?: HostMarketFilters.pricePresets.first()
                val body = withContext(Dispatchers.IO) {
                    api.fetchHosts(
                        normalizeCityLabel(filters.city),
                        filters.query.trim(),
                        filters.selectedTag.trim(),
                        preset.min,
                        preset.max,
                        filters.sortKey,
                    )
                }
                val items = body.items ?: emptyList()
                _state.update {
                    it.copy(
                        items = items,
                        count = body.count ?: items.size,
                        loading = false,
                    )
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a replaced job does not write the empty error state
                // below.
                throw e
            } catch (e: Exception) {
                _state.update {
                    // On failure the list is cleared and the count set to 0, so stale results are
                    // not shown next to the error.
                    it.copy(items = emptyList(), count = 0, loading = false, error = e.message)
                }
            }
        }
    }

    companion object {
        private const val HOST_CITY_CACHE = "host_market_pref_city"

        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The ViewModel holds the application context, so it keeps no reference to the
                // caller's context.
                val app = context.applicationContext
                val api = TekliNameApi(ApiClient(TokenStore(app)))
                // Builds a HostMarketViewModel whatever modelClass is asked for; the unchecked
                // cast assumes that class is requested.
                return HostMarketViewModel(api, app) as T
            }
        }
    }
}
