/*
 * Keeps the analytics of one invitation in a single UI state that the screen collects. load
 * fetches the main analytics and then the gift details one after the other on the IO dispatcher.
 * It stores both results together, or only an error message. The factory builds its own API client
 * from the application context.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class InvitationHostDashboardViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
) : ViewModel() {

    /**
     * The mutable flow stays private, so the state changes only inside this class; callers read
     * the read-only view.
     */
    private val _state = MutableStateFlow(InvitationHostDashboardUiState())
    val state: StateFlow<InvitationHostDashboardUiState> = _state.asStateFlow()

    /** A refresh keeps the figures on screen and shows the pull indicator instead of a spinner. */
    fun load(refresh: Boolean = false) {
        viewModelScope.launch {
            // The previous error is cleared at the start of each load. A refresh sets isRefreshing
            // instead of isLoading.
            _state.update { it.copy(isLoading = !refresh, isRefreshing = refresh, errorMessage = null) }
            try {
                // The two requests run one after the other; if either throws, neither result is
                // stored and the earlier payload stays.
                val payload = withContext(Dispatchers.IO) { api.fetchInvitationAnalytics(invitationId) }
                val gifts = withContext(Dispatchers.IO) { api.fetchInvitationAnalyticsGifts(invitationId) }
                _state.update {
                    it.copy(payload = payload, giftsDetail = gifts, isLoading = false, isRefreshing = false)
                }
            } catch (e: Exception) {
                // errorMessage can stay null when the exception has no message, so a failure may
                // clear the flags without setting any text.
                _state.update { it.copy(isLoading = false, isRefreshing = false, errorMessage = e.message) }
            }
        }
    }

    companion object {
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The application context is used so this view model, which can outlive one
                    // screen, does not hold on to an Activity.
                    val appContext = context.applicationContext
                    val api = TekliNameApi(ApiClient(TokenStore(appContext)))
                    // The unchecked cast assumes the factory is only asked for this view model
                    // class.
                    return InvitationHostDashboardViewModel(api, invitationId) as T
                }
            }
    }
}
