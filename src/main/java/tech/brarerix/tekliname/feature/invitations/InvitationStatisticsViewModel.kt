/*
 * Exposes invitation statistics, a loading flag and the selected time filter as StateFlows for a
 * screen to observe. setTimeRange stores the filter and then calls load. load cancels any running
 * request and fetches statistics on the IO dispatcher for the current filter, so only the newest
 * request can publish a payload. The companion factory assembles TokenStore, ApiClient and
 * TekliNameApi from the application context.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.core.models.InvitationStatisticsPayloadDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class InvitationStatisticsViewModel(
    private val api: TekliNameApi,
) : ViewModel() {
    private val _payload = MutableStateFlow<InvitationStatisticsPayloadDto?>(null)
    val payload: StateFlow<InvitationStatisticsPayloadDto?> = _payload.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _timeRange = MutableStateFlow(InvitationListTimeFilter.ALL)
    val timeRange: StateFlow<InvitationListTimeFilter> = _timeRange.asStateFlow()

    /**
     * Holds only the most recent load, so a new call can cancel the previous one.
     */
    private var loadJob: Job? = null

    fun setTimeRange(filter: InvitationListTimeFilter) {
        _timeRange.value = filter
        load()
    }

    fun load() {
        // When a cancelled request's withContext returns, it throws CancellationException. The
        // stale result is therefore never written over a newer filter's payload.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _loading.value = true
            try {
                _payload.value =
                    withContext(Dispatchers.IO) { api.fetchInvitationStatistics(_timeRange.value.apiValue) }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine finishes as cancelled instead of
                // swallowing it.
                if (e is CancellationException) throw e
            } finally {
                // A cancelled job's finally can run after the new job has already set loading to
                // true. This identity check stops that late finally from clearing the flag while
                // the new request is still in flight.
                if (loadJob === coroutineContext[Job]) _loading.value = false
            }
        }
    }

    companion object {
        /**
         * Each create call builds a fresh TokenStore, ApiClient and TekliNameApi from the
         * application context.
         */
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val appContext = context.applicationContext
                    val tokenStore = TokenStore(appContext)
                    val client = ApiClient(tokenStore)
                    return InvitationStatisticsViewModel(TekliNameApi(client)) as T
                }
            }
    }
}
