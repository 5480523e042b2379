/*
 * Keeps the invitation feed screen's state in one StateFlow and fills it from the API using the
 * chosen category, city, sort, language and device coordinates. A full load first shows the disk
 * snapshot saved for the same query key, then replaces it with page 1 from the network and saves
 * that as the new snapshot. loadMore appends later pages, and refreshSinceLatest puts items newer
 * than the top item in front. The shared page counter and loadGeneration let each coroutine notice
 * that a newer full load has started, and drop its own result if so.
 */
package tech.brarerix.tekliname.feature.feed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.feed.FeedBadgeStore
import tech.brarerix.tekliname.core.models.FeedCategoryFilter
import tech.brarerix.tekliname.core.models.FeedSortMode
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.invitations.InvitationFeedPrefetchStore
import tech.brarerix.tekliname.feature.invitations.InvitationLivePrefetcher

/**
 * Filter changes clear the list and start a new full load, and activateTab chooses between a full
 * load and a silent merge.
 */
class FeedViewModel(
    private val api: TekliNameApi,
    private val appContext: Context,
    private val tokenStore: TokenStore,
) : ViewModel() {

    /**
     * The saved city is read once, when the model is built, so the first load already uses it.
     */
    private val _state = MutableStateFlow(FeedUiState(selectedCity = FeedCityStorage.load(appContext)))
    val state: StateFlow<FeedUiState> = _state.asStateFlow()

    /**
     * The last page requested. loadInitialInternal resets it to 1, loadMore raises it before each
     * request and lowers it again when the request fails or is stale.
     */
    private var page = 1
    /**
     * Filter changes reload in this language, which stays ZH until bindLanguage is called.
     * loadInitial and loadMore default to ZH on their own, not to this field.
     */
    private var uiLanguage: AppLanguage = AppLanguage.ZH

    fun bindLanguage(language: AppLanguage) {
        uiLanguage = language
    }

    /** Call after login/logout so login status matches [TokenStore]. */
    fun refreshAuthState() {
        _state.update { current ->
            current.copy(isLoggedIn = tokenStore.isLoggedIn())
        }
    }

    fun dismissLoginHint() {
        _state.update { it.copy(loginHintDismissed = true) }
    }

    fun selectSort(sort: FeedSortMode) {
        // Picking the sort already in use does nothing, so no reload runs.
        if (_state.value.selectedSort == sort) return
        // Clearing items makes the next load show the full spinner and try the disk snapshot for
        // the new query key.
        _state.update { it.copy(selectedSort = sort, items = emptyList()) }
        loadInitial(language = uiLanguage)
    }

    fun selectCategory(category: FeedCategoryFilter) {
        if (_state.value.selectedCategory == category) return
        _state.update {
            it.copy(
                selectedCategory = category,
                items = emptyList(),
            )
        }
        loadInitial(language = uiLanguage)
    }

    fun setCity(city: String?) {
        // The raw input is saved, but state gets the trimmed value. For example, " Athens "
        // becomes "Athens", and a blank string becomes null.
        FeedCityStorage.save(appContext, city)
        val normalized = city?.trim()?.takeIf { it.isNotEmpty() }
        _state.update {
            it.copy(
                selectedCity = normalized,
                items = emptyList(),
            )
        }
        loadInitial(language = uiLanguage)
    }

    /** Το τελευταίο load για να μη γράφει παλιά αποτελέσματα μετά από tab switch / refresh. */
    private var loadGeneration: Int = 0
    private var loadJob: Job? = null

    fun loadInitial(refreshing: Boolean = false, language: AppLanguage = AppLanguage.ZH) {
        // Only loads started here are cancelled. Loads run from activateTab or refreshSinceLatest
        // depend on loadGeneration to drop their results instead.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadInitialInternal(refreshing = refreshing, language = language)
        }
    }

    /** Model KV / disk για να μη κενάρει UI με null αν άργησε το GPS στο cold start. */
    private suspend fun ensureCoordinatesInState() {
        val fresh = FeedLocation.lastKnown(appContext)
        val cached = FeedBadgeCoordinateCache.load(appContext)
        // A fresh fix wins over the cache. If both are null, the coordinates already in state stay
        // as they are.
        val coords = fresh ?: cached ?: return
        _state.update {
            it.copy(userLatitude = coords.first, userLongitude = coords.second)
        }
        // Only a fresh fix is written back, so the cache is never rewritten with its own value.
        if (fresh != null) {
            FeedBadgeCoordinateCache.save(appContext, coords.first, coords.second)
        }
    }

    /** Κλήθηκε όταν ο χρήστης πάει Feed: φόρτωση αν είναι άδειο, αλλιώς σιωπηλό merge νέων. */
    suspend fun activateTab(language: AppLanguage = uiLanguage) {
        // The tab is marked active before loading, and marked seen only after the load or merge
        // has finished.
        FeedBadgeStore.setFeedTabActive(true)
        ensureCoordinatesInState()
        if (_state.value.items.isEmpty()) {
            loadInitialInternal(refreshing = false, language = language)
        } else {
            refreshSinceLatestInternal(language = language, mergeSilently = true)
        }
        FeedBadgeStore.markSeen(appContext)
    }

    private fun currentQueryKey(language: AppLanguage): String {
        val s = _state.value
        // Joins language, category, city (empty when null) and sort with "|", so each filter
        // combination gets its own disk snapshot.
        return "${language.apiCode}|${s.selectedCategory.apiValue}|${s.selectedCity.orEmpty()}|${s.selectedSort.apiValue}"
    }

    private suspend fun loadInitialInternal(refreshing: Boolean, language: AppLanguage) {
        // Every await below compares gen with this counter, so a newer call wins.
        loadGeneration++
        val gen = loadGeneration
        page = 1
        val categoryFilter = _state.value.selectedCategory.apiValue
        val cityFilter = _state.value.selectedCity
        val queryKey = currentQueryKey(language)

        // The full spinner shows only for a non-refresh load with nothing on screen.
        // Pull-to-refresh uses isRefreshing instead.
        _state.update {
            it.copy(
                isLoading = !refreshing && it.items.isEmpty(),
                isRefreshing = refreshing,
                hasMore = true,
                errorMessage = null,
            )
        }

        // Cold read: show last good disk snapshot immediately.
        if (_state.value.items.isEmpty()) {
            // The disk snapshot is read only while the list is empty, and applied only if no newer
            // load has started during the IO read.
            val disk = withContext(Dispatchers.IO) {
                InvitationFeedPrefetchStore.loadFeedItems(appContext, queryKey)
            }
            if (!disk.isNullOrEmpty() && gen == loadGeneration) {
                _state.update {
                    it.copy(
                        items = disk,
                        isLoading = false,
                        errorMessage = null,
                    )
                }
                // The first ten ids are prefetched at high priority. The same limit is used after
                // every load and merge below.
                InvitationLivePrefetcher.prefetch(appContext, disk.take(10).map { it.id }, highPriority = true)
            }
        }

        try {
            // Coordinates are updated before s is read, so the request uses the newest position.
            ensureCoordinatesInState()
            // A stale load returns without touching state. Its loading flags are left for the
            // newer load to set.
            if (gen != loadGeneration) return
            refreshAuthState()
            val s = _state.value
            val result = withContext(Dispatchers.IO) {
                api.fetchInvitationFeed(
                    page = page,
                    city = cityFilter,
                    category = categoryFilter,
                    lat = s.userLatitude,
                    lng = s.userLongitude,
                    lang = language.apiCode,
                    sort = s.selectedSort.apiValue,
                )
            }
            if (gen != loadGeneration) return

            _state.update {
                it.copy(
                    items = result.items,
                    isLoading = false,
                    isRefreshing = false,
                    hasMore = result.hasMore,
                    errorMessage = null,
                )
            }
            // The snapshot is saved under the key built at the start, which feeds the next cold
            // read.
            InvitationFeedPrefetchStore.saveFeed(appContext, result.items, queryKey)
            InvitationLivePrefetcher.prefetch(
                appContext,
                result.items.take(10).map { it.id },
                highPriority = true,
            )
        } catch (e: Exception) {
            if (gen != loadGeneration) return
            // If the list is still empty, the snapshot is tried again. When one exists, it is
            // shown and the error is dropped.
            if (_state.value.items.isEmpty()) {
                val disk = withContext(Dispatchers.IO) {
                    InvitationFeedPrefetchStore.loadFeedItems(appContext, queryKey)
                }
                if (!disk.isNullOrEmpty()) {
                    _state.update {
                        it.copy(
                            items = disk,
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = null,
                        )
                    }
                    InvitationLivePrefetcher.prefetch(appContext, disk.take(10).map { it.id }, highPriority = true)
                    return
                }
            }
            // A blank exception message falls back to a fixed text.
            val msg = e.message?.takeIf { it.isNotBlank() }
                ?: "动态加载失败，请下拉重试"
            _state.update {
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = if (it.items.isEmpty()) msg else it.errorMessage,
                )
            }
        }
    }

    fun loadMore(language: AppLanguage = AppLanguage.ZH) {
        val s = _state.value
        // Nothing happens during a full load, while a page is already loading, or after the server
        // reported no more pages.
        if (s.isLoading || s.isLoadingMore || !s.hasMore) return
        val categoryFilter = s.selectedCategory.apiValue
        val cityFilter = s.selectedCity
        // gen is taken before launching, so a full load that starts during the request can be
        // detected.
        val gen = loadGeneration
        viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            try {
                page++
                val result = withContext(Dispatchers.IO) {
                    api.fetchInvitationFeed(
                        page = page,
                        city = cityFilter,
                        category = categoryFilter,
                        lat = s.userLatitude,
                        lng = s.userLongitude,
                        lang = language.apiCode,
                        sort = s.selectedSort.apiValue,
                    )
                }
                // If a full load started meanwhile, page may already be back at 1. For example,
                // loadMore raises page to 3, reset sets it to 1, and the stale result gives
                // maxOf(1, 0) = 1.
                if (gen != loadGeneration) {
                    page = maxOf(1, page - 1)
                    return@launch
                }
                _state.update {
                    it.copy(
                        items = it.items + result.items,
                        hasMore = result.hasMore,
                    )
                }
            } catch (e: Exception) {
                if (gen == loadGeneration) {
                    page = maxOf(1, page - 1)
                    // Unlike the full load, a loadMore failure sets errorMessage even when items
                    // are on screen.
                    _state.update { it.copy(errorMessage = e.message) }
                }
            } finally {
                // The flag is always cleared, even for stale or failed requests.
                _state.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    fun dismissNewPostsBanner() {
        _state.update { it.copy(newPostsCount = 0, showNewPostsBanner = false) }
    }

    fun refreshSinceLatest(language: AppLanguage = AppLanguage.ZH, mergeSilently: Boolean = false) {
        viewModelScope.launch {
            refreshSinceLatestInternal(language, mergeSilently)
        }
    }

    private suspend fun refreshSinceLatestInternal(language: AppLanguage, mergeSilently: Boolean) {
        val s0 = _state.value
        // Skipped while a full load shows its spinner. An empty list falls through to a full load
        // instead.
        if (s0.isLoading) return
        if (s0.items.isEmpty()) {
            loadInitialInternal(refreshing = false, language = language)
            return
        }
        // The first item's publishedAt is the since cursor. If it is missing or blank, a full
        // reload runs instead.
        val preferredDate = s0.items.firstOrNull()?.publishedAt?.trim().orEmpty()
        if (preferredDate.isEmpty()) {
            loadInitialInternal(refreshing = false, language = language)
            return
        }
        val gen = loadGeneration
        val s = _state.value
        val categoryFilter = s.selectedCategory.apiValue
        val cityFilter = s.selectedCity
        try {
            val result = withContext(Dispatchers.IO) {
                // The request always asks for page 1 and sends no sort, so the since cursor alone
                // limits the results.
                api.fetchInvitationFeed(
                    page = 1,
                    city = cityFilter,
                    category = categoryFilter,
                    lat = s.userLatitude,
                    lng = s.userLongitude,
                    lang = language.apiCode,
                    since = preferredDate,
                )
            }
            if (gen != loadGeneration) return
            // Duplicates are found by id against the list as it was read before the request. The
            // new items are placed before the current list.
            val existing = s.items.map { it.id }.toSet()
            val fresh = result.items.filter { it.id !in existing }
            if (fresh.isNotEmpty()) {
                _state.update {
                    it.copy(
                        items = fresh + it.items,
                        newPostsCount = if (mergeSilently) 0 else fresh.size,
                        showNewPostsBanner = !mergeSilently,
                    )
                }
                InvitationLivePrefetcher.prefetch(
                    appContext,
                    fresh.take(10).map { it.id },
                    highPriority = true,
                )
            }
        } catch (_: Exception) {
            // silent
        }
    }
}
