/*
 * Sends a guest reminder for one invitation and shows the outcome as UI state. A single state flow
 * carries a busy flag and an optional toast text. sendGuestReminder sets the flag, runs the API
 * call on the IO dispatcher, then stores either a localized toast or the error text before
 * clearing the flag. The toast stays in state until clearToast sets it back to null. The companion
 * factory builds the API client from the application context's token store.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublishShareGuideL10n
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class PublishShareGuideViewModel(
    private val invitationId: Int,
    private val api: TekliNameApi,
) : ViewModel() {

    private val _state = MutableStateFlow(PublishShareGuideUiState())
    val state: StateFlow<PublishShareGuideUiState> = _state.asStateFlow()

    fun sendGuestReminder(lang: AppLanguage) {
        // Repeat calls are ignored while an earlier send is still marked in progress, so a double
        // tap does not send two reminders.
        if (_state.value.isSendingReminder) return
        viewModelScope.launch {
            _state.update { it.copy(isSendingReminder = true) }
            try {
                val result = withContext(Dispatchers.IO) {
                    api.sendGuestReminder(invitationId)
                }
                // A missing count is treated as zero. For example, a remindedCount of 3 picks the
                // success text, while null or 0 picks the empty text.
                val n = result.remindedCount ?: 0
                _state.update {
                    it.copy(
                        toastMessage = if (n > 0) PublishShareGuideL10n.notifySuccess(lang)
                        else PublishShareGuideL10n.notifyEmpty(lang),
                    )
                }
            } catch (e: Exception) {
                // The message can be null, in which case the exception's description is shown.
                _state.update { it.copy(toastMessage = e.message ?: e.toString()) }
            } finally {
                // This runs after both success and failure, so the busy flag never stays set once
                // the call has ended.
                _state.update { it.copy(isSendingReminder = false) }
            }
        }
    }

    fun clearToast() = _state.update { it.copy(toastMessage = null) }

    companion object {
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Each create call builds a new TokenStore and API client from the application
                    // context, and the requested modelClass is not checked.
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    return PublishShareGuideViewModel(
                        invitationId = invitationId,
                        api = TekliNameApi(ApiClient(tokenStore)),
                    ) as T
                }
            }
    }
}
