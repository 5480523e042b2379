/*
 * Keeps the host desk screen state for invitations in a StateFlow and refreshes it from
 * TekliNameApi. load sets a loading flag, fetches the desk on the IO dispatcher and replaces the
 * profile and order lists. decide and orderAction mark one order as busy, send their call, then
 * reuse load to refresh. A companion factory builds the API stack from the application context.
 */
package tech.brarerix.tekliname.feature.invitations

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

class HostDeskViewModel(private val api: TekliNameApi) : ViewModel() {
  private val _state = MutableStateFlow(HostDeskUiState())
  val state: StateFlow<HostDeskUiState> = _state.asStateFlow()

  fun load() {
    viewModelScope.launch {
      _state.update { it.copy(isLoading = true, errorMessage = null) }
      try {
        val payload = withContext(Dispatchers.IO) { api.fetchMeHostDesk() }
        // Only an explicit true counts, so a null canAccept is treated as false and all five lists
        // below are emptied.
        val canAccept = payload.canAccept == true
        _state.update {
          it.copy(
            isLoading = false,
            decidingId = null,
            canAccept = canAccept,
            profile = payload.profile,
            pending = if (canAccept) payload.pending ?: emptyList() else emptyList(),
            today = if (canAccept) payload.today ?: emptyList() else emptyList(),
            week = if (canAccept) payload.week ?: emptyList() else emptyList(),
            recent = if (canAccept) payload.recent ?: emptyList() else emptyList(),
            bindings = if (canAccept) payload.bindings ?: emptyList() else emptyList(),
          )
        }
      } catch (exception: Exception) {
        // Only pending, today and week are cleared here, so recent, bindings, profile, canAccept
        // and decidingId keep their previous values.
        _state.update {
          it.copy(
            isLoading = false,
            pending = emptyList(),
            today = emptyList(),
            week = emptyList(),
            errorMessage = exception.message,
          )
        }
      }
    }
  }

  fun decide(orderId: Int, action: String) {
    viewModelScope.launch {
      // decidingId names the order with a call in flight, and the successful refresh in load sets
      // it back to null.
      _state.update { it.copy(decidingId = orderId) }
      try {
        withContext(Dispatchers.IO) { api.decideHostOrder(orderId, action) }
        // load starts its own coroutine, so this returns before the refresh finishes.
        load()
      } catch (exception: Exception) {
        // Only the failure path clears decidingId here.
        _state.update { it.copy(decidingId = null, errorMessage = exception.message) }
      }
    }
  }

  fun orderAction(orderId: Int, action: String) {
    viewModelScope.launch {
      _state.update { it.copy(decidingId = orderId) }
      try {
        // This follows the same busy, call and refresh sequence as decide, but sends
        // hostOrderAction instead.
        withContext(Dispatchers.IO) { api.hostOrderAction(orderId, action) }
        load()
      } catch (exception: Exception) {
        _state.update { it.copy(decidingId = null, errorMessage = exception.message) }
      }
    }
  }

  companion object {
    fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The API objects are built on the application context rather than on the context passed
        // in.
        val appContext = context.applicationContext
        return HostDeskViewModel(TekliNameApi(ApiClient(TokenStore(appContext)))) as T
      }
    }
  }
}
