/*
 * Holds the wedding plan list screen's state in one StateFlow and changes it through the API. load
 * fetches the list, and the delete methods remove items locally only after the server call
 * succeeds. Tab filtering and counts are computed on demand from the current snapshot. The batch
 * delete turns failures into a localized error message. The companion factory builds the API stack
 * from a Context.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.WeddingPlanItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanListTab
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WeddingPlansViewModel(
    private val api: TekliNameApi,
) : ViewModel() {

    private val _state = MutableStateFlow(WeddingPlansUiState())
    val state: StateFlow<WeddingPlansUiState> = _state.asStateFlow()

    fun load() {
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val items = withContext(Dispatchers.IO) { api.fetchWeddingPlans() }
                _state.update { it.copy(items = items, isLoading = false) }
            } catch (e: Exception) {
                // Rethrowing keeps coroutine cancellation, such as when viewModelScope is cleared,
                // from being shown as a load error.
                if (e is CancellationException) throw e
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun setActiveTab(tab: WeddingPlanListTab) {
        _state.update { it.copy(activeTab = tab) }
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    fun deletePlan(id: Int) {
        _state.update { it.copy(errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteWeddingPlan(id) }
                // The item is dropped locally only after the server delete returns without
                // throwing, so a failed call leaves the list unchanged.
                _state.update { state -> state.copy(items = state.items.filter { it.id != id }) }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    fun deleteBatch(ids: Set<Int>, context: Context) {
        if (ids.isEmpty()) return
        viewModelScope.launch {
            _state.update { it.copy(isBatchDeleting = true, errorMessage = null) }
            // Ids missing from the loaded list yield null, which is not false, so they are still
            // sent. Only items explicitly marked canDelete = false are skipped.
            val deletable = ids.filter { id ->
                _state.value.items.firstOrNull { it.id == id }?.canDelete != false
            }
            var failedCount = 0
            val deletedIds = mutableSetOf<Int>()
            // Deletes run one after another, and each failure is counted rather than stopping the
            // loop.
            for (id in deletable) {
                try {
                    withContext(Dispatchers.IO) { api.deleteWeddingPlan(id) }
                    deletedIds += id
                } catch (_: Exception) {
                    failedCount++
                }
            }
            _state.update { state ->
                state.copy(
                    items = state.items.filterNot { it.id in deletedIds },
                    isBatchDeleting = false,
                    errorMessage = when {
                        // Example: with 3 deletable ids, 1 failure gives the partial message with
                        // count 1, and 3 failures give the full-failure message. If no ids are
                        // deletable, failedCount stays 0 and the error is cleared.
                        failedCount == 0 -> null
                        failedCount < deletable.size ->
                            context.getString(R.string.wedding_plans_batch_delete_partial, failedCount)
                        else -> context.getString(R.string.wedding_plans_batch_delete_failed)
                    },
                )
            }
        }
    }

    /**
     * Reads the current value once, so callers must call again after state emits to see updated
     * results.
     */
    fun filteredItems(): List<WeddingPlanItemDto> {
        val tab = _state.value.activeTab
        return _state.value.items.filter { tab.matches(it) }
    }

    fun tabCount(tab: WeddingPlanListTab): Int =
        _state.value.items.count { tab.matches(it) }

    companion object {
        fun factory(context: Context) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The application context is used so the token store and client do not keep the
                // caller's Context.
                val appContext = context.applicationContext
                val tokenStore = TokenStore(appContext)
                val api = TekliNameApi(ApiClient(tokenStore))
                // The requested modelClass is ignored, and this ViewModel is always returned.
                return WeddingPlansViewModel(api) as T
            }
        }
    }
}
