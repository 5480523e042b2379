/*
 * Backs a screen listing the user's wall sessions, where sessions can be created, bound to a
 * published invitation or ended. Every action launches a coroutine in viewModelScope, runs its API
 * call on Dispatchers.IO and writes the outcome into the single WallHubUiState held by _state.
 * After a successful change, the action calls load() to refetch both lists, and load() then runs
 * onBadgeRefresh. Binding is a two-step flow: prepareBind stores the target session and its
 * candidate invitations, then confirmBind uses them, while dismissBind clears them. Failures show
 * the exception message in errorMessage until dismissMessages clears both messages.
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
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.WallBadgeStore
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WallHubViewModel(
  internal val api: TekliNameApi,
  private val onBadgeRefresh: suspend () -> Unit,
) : ViewModel() {
  private val _state = MutableStateFlow(WallHubUiState())
  val state: StateFlow<WallHubUiState> = _state.asStateFlow()

  fun load() {
    viewModelScope.launch {
      // Clears the previous error only. toastMessage stays so the result of an operation remains
      // visible across the reload it triggers.
      _state.update { it.copy(isLoading = true, errorMessage = null) }
      try {
        // Null lists in the response become empty lists, so the UI never receives null items or
        // todayItems.
        val res = withContext(Dispatchers.IO) { api.fetchMeWallSessions() }
        _state.update {
          it.copy(
            items = res.items ?: emptyList(),
            todayItems = res.todayItems ?: emptyList(),
            isLoading = false,
          )
        }
        // This runs only after a successful fetch and inside the try, so an exception from it is
        // caught below and empties the lists that were just set.
        onBadgeRefresh()
      } catch (e: Exception) {
        _state.update {
          it.copy(
            items = emptyList(),
            todayItems = emptyList(),
            isLoading = false,
            errorMessage = e.message,
          )
        }
      }
    }
  }

  fun createIndependent(language: AppLanguage) {
    // While any create, prepare, bind or end call is in flight, further calls of these actions are
    // ignored.
    if (_state.value.isOperating) return
    viewModelScope.launch {
      _state.update { it.copy(isOperating = true) }
      try {
        withContext(Dispatchers.IO) { api.createWallSession(WallDisplayL10n.hubIndependent(language)) }
        _state.update { it.copy(isOperating = false, toastMessage = WallDisplayL10n.hubCreateOk(language)) }
        // load() launches its own coroutine with its own isLoading flag, so isOperating is
        // already false here.
        load()
      } catch (e: Exception) {
        _state.update { it.copy(isOperating = false, errorMessage = e.message) }
      }
    }
  }

  fun prepareBind(sessionId: Int, language: AppLanguage) {
    if (_state.value.isOperating) return
    viewModelScope.launch {
      _state.update { it.copy(isOperating = true) }
      try {
        // First page of published invitations, up to 50
        val res = withContext(Dispatchers.IO) {
          api.fetchMyInvitations(1, 50, "published")
        }
        // With zero published invitations the bind choice is not opened: bindSessionId is reset to
        // null and the localized no-published message becomes the error.
        if (res.items.isEmpty()) {
          _state.update {
            it.copy(
              isOperating = false,
              errorMessage = WallDisplayL10n.hubNoPublished(language),
              bindSessionId = null,
            )
          }
          return@launch
        }
        _state.update { it.copy(isOperating = false, bindSessionId = sessionId, publishedInvitations = res.items) }
      } catch (e: Exception) {
        _state.update { it.copy(isOperating = false, errorMessage = e.message) }
      }
    }
  }

  fun confirmBind(invitationId: Int, language: AppLanguage) {
    // Works only on the session stored by prepareBind; once dismissBind or a previous successful
    // bind has cleared it, the call returns without doing anything.
    val sid = _state.value.bindSessionId ?: return
    if (_state.value.isOperating) return
    viewModelScope.launch {
      _state.update { it.copy(isOperating = true) }
      try {
        withContext(Dispatchers.IO) { api.bindWallSessionInvitation(sid, invitationId) }
        _state.update {
          it.copy(
            isOperating = false,
            toastMessage = WallDisplayL10n.hubBindOk(language),
            bindSessionId = null,
            publishedInvitations = emptyList(),
          )
        }
        load()
      } catch (e: Exception) {
        _state.update { it.copy(isOperating = false, errorMessage = e.message) }
      }
    }
  }

  fun endSession(sessionId: Int, language: AppLanguage) {
    if (_state.value.isOperating) return
    viewModelScope.launch {
      _state.update { it.copy(isOperating = true) }
      try {
        withContext(Dispatchers.IO) { api.endWallSession(sessionId) }
        _state.update { it.copy(isOperating = false, toastMessage = WallDisplayL10n.hubEndOk(language)) }
        load()
      } catch (e: Exception) {
        _state.update { it.copy(isOperating = false, errorMessage = e.message) }
      }
    }
  }

  fun dismissBind() {
    // Leaves isOperating and the messages untouched, so it only closes the bind choice.
    _state.update { it.copy(bindSessionId = null, publishedInvitations = emptyList()) }
  }

  fun dismissMessages() {
    _state.update { it.copy(errorMessage = null, toastMessage = null) }
  }

  companion object {
    fun factory(context: Context): ViewModelProvider.Factory =
      object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
          // The application context is used, so the refresh lambda kept by the view model holds
          // the application rather than the caller's context.
          val app = context.applicationContext
          val store = TokenStore(app)
          val client = ApiClient(store)
          val api = TekliNameApi(client)
          val refresh: suspend () -> Unit = { WallBadgeStore.refresh(app) }
          // modelClass is not checked, so this factory always builds a WallHubViewModel with a
          // fresh TokenStore, ApiClient and TekliNameApi.
          return WallHubViewModel(api, refresh) as T
        }
      }
  }
}
