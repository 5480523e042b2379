/*
 * Holds the home screen's state in a StateFlow and fills it from announcements, the enabled home
 * modules and the data for each module section, using device coordinates and a reverse-geocoded
 * city when they are available. Callers start with loadInitialIfNeeded, which serves a
 * per-language cache shared by every instance and fetches again only once that entry is at least
 * five minutes old; refresh always fetches. Each load takes a generation number, so results from
 * an older load are dropped once a newer one has begun. Click tracking runs on the IO dispatcher
 * and never touches state.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.geo.NativeGeocoder
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.feature.feed.FeedLocation

class HomeViewModel(
    internal val api: TekliNameApi,
    private val appContext: Context,
) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /**
     * Incremented by each load; a load writes its final result or error only while its number is
     * still the latest.
     */
    private var loadGeneration = 0
    private var loadedLangKey: String? = null

    /** Cold-start: show cache instantly, then refresh stale data in the background. */
    fun loadInitialIfNeeded(lang: AppLanguage) {
        val key = lang.code
        // Each entry pairs a state with the time it was stored; an entry with no content falls
        // through to a full load.
        val cached = memoryCache[key]
        if (cached != null && cached.first.hasContent()) {
            _state.value = cached.first.copy(isLoading = false, isRefreshing = false)
            loadedLangKey = key
            // Example: an entry stored 3 minutes ago has an age of 180000 ms, under the 300000 ms
            // limit, so nothing is fetched; at 6 minutes refresh runs while the cached screen
            // stays visible.
            val age = System.currentTimeMillis() - cached.second
            if (age < CACHE_TTL_MS) return
            refresh(lang)
            return
        }
        load(lang, refreshing = false)
    }

    fun refresh(lang: AppLanguage) {
        load(lang, refreshing = true)
    }

    private fun load(lang: AppLanguage, refreshing: Boolean) {
        viewModelScope.launch {
            // Taken before the first suspension, so a later call gets a higher number.
            val generation = ++loadGeneration
            val langKey = lang.code
            // Snapshot taken before the loading flags change; it picks the indicator style and
            // supplies announcements if that fetch fails.
            val previous = _state.value
            _state.update { state ->
                if (refreshing && previous.hasContent()) {
                    state.copy(isRefreshing = true, isLoading = false)
                } else {
                    state.copy(isLoading = true, isRefreshing = false, errorMessage = null)
                }
            }

            try {
                // A failed announcements fetch does not end the load; the earlier announcements
                // are kept.
                val announcements = runCatching {
                    withContext(Dispatchers.IO) { loadAnnouncements() }
                }.getOrElse { previous.announcements }

                // Only enabled modules are kept, in ModuleOrderComparator order; a failure here
                // ends the load.
                val modulesResult = runCatching {
                    withContext(Dispatchers.IO) { loadModules() }
                        .filter { it.enabled }
                        .sortedWith(ModuleOrderComparator())
                }

                modulesResult.onFailure { error ->
                    // A newer load has started; drop this result.
                    if (generation != loadGeneration) return@launch
                    _state.update { state ->
                        state.copy(
                            announcements = announcements,
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = if (state.hasContent()) state.errorMessage else error.message,
                        )
                    }
                    return@launch
                }

                val modules = modulesResult.getOrThrow()
                // Blank type keys are dropped; if no module has a usable key, the fixed fallback
                // set is fetched so the sections still load.
                val requiredModuleTypes = modules.map { it.typeKey }.filter { it.isNotEmpty() }.toSet()
                val effectiveModuleTypes = if (requiredModuleTypes.isNotEmpty()) {
                    requiredModuleTypes
                } else {
                    FALLBACK_MODULE_TYPES
                }
                // Tries a fresh fix, then the last known position, then stored coordinates; any
                // pair found is stored again for later loads.
                val coords = FeedLocation.resolve(appContext)
                    ?: FeedLocation.lastKnown(appContext)
                    ?: FeedBadgeCoordinateCache.load(appContext)
                val lat = coords?.first
                val lng = coords?.second
                if (lat != null && lng != null) {
                    FeedBadgeCoordinateCache.save(appContext, lat, lng)
                }
                val geocoded = if (lat != null && lng != null) {
                    NativeGeocoder.reverseCity(appContext, lat, lng)
                } else {
                    null
                }
                // The city is preferred over the region label, and blank values are skipped; the
                // key is null without coordinates or a usable name.
                val cityKey = listOfNotNull(geocoded?.city, geocoded?.regionLabel)
                    .map { it.trim() }
                    .firstOrNull { it.isNotEmpty() }

                // coroutineScope waits for all child work started in loadSectionResults, and a
                // failure there reaches the catch below.
                val results = coroutineScope {
                    loadSectionResults(
                        model = this@HomeViewModel,
                        activeTypes = effectiveModuleTypes,
                        lang = lang,
                        lat = lat,
                        lng = lng,
                        city = cityKey,
                    )
                }
                // Location and section fetches suspend for a while, so a newer load may have
                // started since the first check.
                if (generation != loadGeneration) return@launch

                // Built new rather than copied from the current state, so any earlier error is
                // cleared.
                val nextState = HomeUiState(
                    modules = modules,
                    banners = results.banners,
                    hotTemplates = results.hotTemplates,
                    flashSales = results.flashSales,
                    featuredServices = results.featuredServices,
                    featuredHosts = results.featuredHosts,
                    featuredMerchants = results.featuredMerchants,
                    announcements = announcements,
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = null,
                )
                _state.value = nextState
                // Only results with content are cached, so a cold start never serves an empty
                // screen from the cache.
                if (nextState.hasContent()) {
                    loadedLangKey = langKey
                    memoryCache[langKey] = nextState to System.currentTimeMillis()
                }
            } catch (error: Exception) {
                if (generation != loadGeneration) return@launch
                _state.update { state ->
                    state.copy(
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = if (state.hasContent()) state.errorMessage else error.message,
                    )
                }
            }
        }
    }

    fun recordBannerClick(bannerId: String) {
        viewModelScope.launch {
            // The state is not updated with the outcome of this call.
            withContext(Dispatchers.IO) { sendBannerClick(this@HomeViewModel, bannerId) }
        }
    }

    fun recordModuleClick(moduleType: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { sendModuleClick(this@HomeViewModel, moduleType) }
        }
    }

    companion object {
        /**
         * 5 × 60 × 1000 = 300000 ms.
         */
        private const val CACHE_TTL_MS = 5 * 60 * 1000L

        private val FALLBACK_MODULE_TYPES = setOf(
            "banner",
            "featured_hosts",
            "hot_templates",
            "featured_merchants",
            "flash_sales",
            "featured_services",
        )

        /**
         * Lives in the companion, so it is shared by all instances in the process and keyed by
         * language code.
         */
        private val memoryCache = mutableMapOf<String, Pair<HomeUiState, Long>>()

        fun factory(context: Context): ViewModelProvider.Factory =
            HomeViewModelFactory(context)
    }
}
