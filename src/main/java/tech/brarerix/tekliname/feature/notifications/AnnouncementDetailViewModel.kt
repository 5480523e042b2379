/*
 * Holds the state of one announcement detail screen and exposes it as a read-only flow. load
 * fetches the announcement on the IO dispatcher, setting isLoading and then storing either the
 * result or the exception message. recordClickAndOpenLink first sends a click tally, then passes
 * the resolved link action to the caller's callback. The companion factory builds the token store
 * and API client from the application context for each view model it creates.
 */
package tech.brarerix.tekliname.feature.notifications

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
import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.home.BannerLinkAction
import tech.brarerix.tekliname.feature.home.BannerLinkNavigation

class AnnouncementDetailViewModel(
    private val announcementId: Int,
    private val api: TekliNameApi,
) : ViewModel() {
    private val _state = MutableStateFlow(AnnouncementDetailUiState())
    val state: StateFlow<AnnouncementDetailUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Clears any earlier error when a reload starts, so a stale message is not shown next
            // to the spinner.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val detail = withContext(Dispatchers.IO) { api.fetchAnnouncementDetail(announcementId) }
                _state.update { it.copy(isLoading = false, announcement = detail) }
            } catch (error: Exception) {
                // An announcement from an earlier successful load is kept, and error.message may
                // be null, which leaves errorMessage null even on failure.
                _state.update { it.copy(isLoading = false, errorMessage = error.message) }
            }
        }
    }

    fun recordClickAndOpenLink(
        item: HomepageAnnouncementDto,
        onLink: (BannerLinkAction) -> Unit,
    ) {
        viewModelScope.launch {
            // Best-effort — a failed click tally must never block navigation.
            withContext(Dispatchers.IO) {
                runCatching { api.recordAnnouncementClick(item.id) }
            }
            // Runs only after the click request has finished or failed, so navigation waits for
            // the call but never depends on its outcome.
            onLink(BannerLinkNavigation.action(item))
        }
    }

    companion object {
        fun factory(
            context: Context,
            announcementId: Int,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Uses the application context rather than the passed-in one.
                    val store = TokenStore(context.applicationContext)
                    val api = TekliNameApi(ApiClient(store))
                    return AnnouncementDetailViewModel(announcementId, api) as T
                }
            }
    }
}
