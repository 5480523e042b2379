/*
 * Holds the state of a single wedding plan's board screen and runs its server calls. Each action
 * flips a flag in one immutable UI state, calls the API on the IO dispatcher and then writes back
 * the result or the exception message. Changes to the plan (add, delete, unbook, sync) finish by
 * calling load() so the screen shows fresh server data. Catalog helpers read the loaded plan
 * together with the separately fetched presets, so they give full results only after both load()
 * and loadCatalog() have succeeded.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.models.CatalogDisplayGroups
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WeddingPlanBoardViewModel(
    private val api: TekliNameApi,
    private val planId: Int,
) : ViewModel() {

    /**
     * Single source of truth for the screen; every method changes it only through update with
     * copy, so a change to one field keeps the others.
     */
    private val _state = MutableStateFlow(WeddingPlanBoardUiState())
    val state: StateFlow<WeddingPlanBoardUiState> = _state.asStateFlow()

    fun load() {
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // The network call runs off the main thread, and the state update afterwards runs
                // back on the scope's dispatcher.
                val plan = withContext(Dispatchers.IO) { api.fetchWeddingPlanDetail(planId) }
                _state.update { it.copy(isLoading = false, plan = plan) }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the ViewModel stops the coroutine
                // instead of showing an error message.
                throw e
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun loadCatalog() {
        viewModelScope.launch {
            try {
                val presets = withContext(Dispatchers.IO) { api.fetchWeddingPlanPresets() }
                _state.update {
                    it.copy(
                        catalogOptions = presets.segmentCatalogAll,
                        eventTypes = presets.eventTypes,
                    )
                }
            } catch (e: Exception) {
                // On failure only the catalog is cleared; eventTypes keep any earlier value and no
                // error is shown, so the board still works without the library.
                _state.update { it.copy(catalogOptions = emptyList()) }
            }
        }
    }

    /**
     * Returns null when no plan is loaded, the plan has no event type, or the presets have no
     * entry with that key.
     */
    fun resolvedEventType(): WeddingPlanEventTypeDto? {
        val eventType = _state.value.plan?.eventType ?: return null
        return _state.value.eventTypes.find { it.key == eventType }
    }

    fun libraryCatalogGroups(): CatalogDisplayGroups {
        val s = _state.value
        // With no plan or no event type, filtering falls back to the key "custom".
        val eventType = s.plan?.eventType ?: "custom"
        val filtered = WeddingPlanPresetLogic.filterCatalog(s.catalogOptions, eventType)
        return WeddingPlanPresetLogic.splitCatalogGroups(filtered, resolvedEventType())
    }

    fun segmentOnPlan(segmentKey: String): WeddingPlanSegmentDto? =
        _state.value.plan?.segments?.find { it.segmentKey == segmentKey }

    /**
     * Segments without a segmentKey are skipped, so segments added by hand never count as picked
     * from the catalog.
     */
    fun selectedCatalogKeys(): Set<String> =
        _state.value.plan?.segments.orEmpty().mapNotNull { it.segmentKey }.toSet()

    /**
     * Only segments with status "booked" are locked; toggleLibrarySegment refuses to remove them.
     */
    fun lockedCatalogKeys(): Set<String> =
        _state.value.plan?.segments.orEmpty()
            .filter { it.status == "booked" }
            .mapNotNull { it.segmentKey }
            .toSet()

    fun dismissToast() {
        _state.update { it.copy(toastMessage = null) }
    }

    fun addSegmentFromCatalog(segmentKey: String, addedMessage: String) {
        _state.update { it.copy(isAddingCatalog = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.createWeddingPlanSegmentFromCatalog(planId, segmentKey)
                }
                _state.update { it.copy(isAddingCatalog = false, toastMessage = addedMessage) }
                // load() sets isLoading again and replaces the plan, so the new segment appears
                // once the refetch returns.
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isAddingCatalog = false, errorMessage = e.message) }
            }
        }
    }

    fun toggleLibrarySegment(
        segmentKey: String,
        selected: Boolean,
        lockedMessage: String,
        addedMessage: String,
    ) {
        // Example: selected=true for a key already on the plan does nothing; selected=false for a
        // key whose segment is "booked" only shows lockedMessage; selected=false for an unbooked
        // segment deletes it by its id.
        val planned = segmentOnPlan(segmentKey)
        if (selected) {
            if (planned != null) return
            addSegmentFromCatalog(segmentKey, addedMessage)
            return
        }
        if (planned == null) return
        if (planned.status == "booked") {
            _state.update { it.copy(toastMessage = lockedMessage) }
            return
        }
        deleteSegment(planned.id)
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    fun reportError(message: String) {
        _state.update { it.copy(errorMessage = message) }
    }

    fun dismissSyncSuccess() {
        // The summary is cleared together with the flag, so a later sync starts with no old
        // summary.
        _state.update { it.copy(syncSuccess = false, lastSyncSummary = null) }
    }

    fun syncInvitation() {
        _state.update { it.copy(isSyncing = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val res = withContext(Dispatchers.IO) { api.syncWeddingPlanInvitation(planId) }
                _state.update {
                    it.copy(
                        isSyncing = false,
                        syncSuccess = true,
                        lastSyncSummary = res.syncSummary,
                    )
                }
                // The sync can change the plan, so it is fetched again after the summary is
                // stored.
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isSyncing = false, errorMessage = e.message) }
            }
        }
    }

    fun unbookSegment(segmentId: Int, unbookedMessage: String) {
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.unbookWeddingPlanSegment(planId, segmentId) }
                // isLoading stays true here because the load() that follows clears it when the
                // refetch ends.
                _state.update { it.copy(toastMessage = unbookedMessage) }
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun deletePlan(onDone: () -> Unit) {
        // No loading flag is set; the caller learns of success only through onDone, which runs on
        // the scope's dispatcher after the delete returns.
        _state.update { it.copy(errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteWeddingPlan(planId) }
                onDone()
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    fun deleteSegment(segmentId: Int) {
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // No toast follows a delete; the refreshed plan from load() is the only feedback.
                withContext(Dispatchers.IO) { api.deleteWeddingPlanSegment(planId, segmentId) }
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    companion object {
        /**
         * create ignores modelClass and always builds this ViewModel, hence the unchecked cast;
         * the application context is used so the factory does not keep an Activity alive.
         */
        fun factory(context: Context, planId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // A new token store, client and API are built for each ViewModel this factory
                    // creates.
                    val store = TokenStore(context.applicationContext)
                    val client = ApiClient(store)
                    val api = TekliNameApi(client)
                    return WeddingPlanBoardViewModel(api, planId) as T
                }
            }
    }
}
