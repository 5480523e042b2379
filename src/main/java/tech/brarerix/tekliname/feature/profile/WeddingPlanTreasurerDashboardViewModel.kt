/*
 * Loads one treasurer's gift dashboard for a plan and exposes it as observable screen state. load
 * sets the loading flag, fetches on the IO dispatcher inside viewModelScope, then stores either
 * the result or an error message, and dismissError clears only the message. The companion factory
 * builds the token store, client and API from the application context, so the model is created
 * with just its plan and treasurer ids.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WeddingPlanTreasurerDashboardViewModel(
    private val api: TekliNameApi,
    private val planId: Int,
    private val treasurerId: Int,
) : ViewModel() {

    private val _state = MutableStateFlow(WeddingPlanTreasurerDashboardUiState())
    val state: StateFlow<WeddingPlanTreasurerDashboardUiState> = _state.asStateFlow()

    fun load() {
        // Clearing errorMessage here hides a previous failure while a retry runs, and the old
        // dashboard stays visible until the new one arrives.
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // The request runs off the main thread.
                val dashboard = withContext(Dispatchers.IO) { api.fetchTreasurerDashboard(planId, treasurerId) }
                _state.update { it.copy(dashboard = dashboard, isLoading = false) }
            } catch (e: Exception) {
                // Keeps any dashboard from an earlier load; falls back to the exception's
                // description when it has no message.
                _state.update { it.copy(isLoading = false, errorMessage = e.message ?: e.toString()) }
            }
        }
    }

    fun dismissError() = _state.update { it.copy(errorMessage = null) }

    companion object {
        fun factory(context: Context, planId: Int, treasurerId: Int): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * The cast is unchecked because create ignores modelClass and always returns this
                 * view model type.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val store = TokenStore(app)
                    val api = TekliNameApi(ApiClient(store))
                    return WeddingPlanTreasurerDashboardViewModel(api, planId, treasurerId) as T
                }
            }
        }
    }
}
