/*
 * Sends a scanned guest code to the check-in API for one invitation and exposes progress and
 * outcome through a StateFlow. submit launches the request on viewModelScope, the screen collects
 * state, and dismissMessages clears the outcome afterwards. The factory builds the API stack from
 * the application context.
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
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class CheckinGuestViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
) : ViewModel() {
    private val _state = MutableStateFlow(CheckinGuestUiState())
    val state: StateFlow<CheckinGuestUiState> = _state.asStateFlow()

    fun submit(qrcode: String, lang: AppLanguage) {
        // Blank or whitespace-only input returns without touching state; otherwise surrounding
        // spaces are stripped before sending.
        val trimmed = qrcode.trim()
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            // Clearing both messages first keeps an earlier result from showing during a new
            // request.
            _state.update { it.copy(isSubmitting = true, successMessage = null, errorMessage = null) }
            try {
                val result = withContext(Dispatchers.IO) { api.submitCheckin(invitationId, trimmed) }
                // msg is a key, not display text: checkedIn true gives "success", while false or
                // null gives "already".
                val msg = if (result.checkedIn == true) "success" else "already"
                _state.update { it.copy(isSubmitting = false, successMessage = msg) }
            } catch (e: Exception) {
                // errorMessage stays null if the exception carries no message.
                _state.update { it.copy(isSubmitting = false, errorMessage = e.message) }
            }
        }
    }

    fun dismissMessages() {
        _state.update { it.copy(successMessage = null, errorMessage = null) }
    }

    companion object {
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val appContext = context.applicationContext
                    // Each create call builds a new token store, client and API.
                    val api = TekliNameApi(ApiClient(TokenStore(appContext)))
                    // modelClass is ignored, so this always returns a CheckinGuestViewModel.
                    @Suppress("UNCHECKED_CAST")
                    return CheckinGuestViewModel(api, invitationId) as T
                }
            }
    }
}
