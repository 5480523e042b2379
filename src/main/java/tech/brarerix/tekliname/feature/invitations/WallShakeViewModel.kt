/*
 * Drives the guest side of a wall shake for one invitation and exposes a single UI state flow for
 * the screen to observe. startPolling fetches the status once with a loading flag, then refreshes
 * it silently every second until stopPolling cancels the loop. Each refresh turns the server flags
 * into enabled, open, countdown and a localized hint. submitShake reads that same state, so a
 * shake is sent only after a refresh has reported it enabled and open. The companion factory
 * builds the API stack from the application context.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WallShakeViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int
) : ViewModel() {

    private val _state = MutableStateFlow(WallShakeUiState())
    val state: StateFlow<WallShakeUiState> = _state.asStateFlow()

    /**
     * Guards against a second loop: startPolling returns early while this is true, and stopPolling
     * clears it so the while condition also ends the loop.
     */
    private var polling = false
    private var pollJob: Job? = null

    fun startPolling(language: AppLanguage) {
        if (polling) return
        polling = true
        pollJob = viewModelScope.launch {
            refreshStatus(language)
            // 每秒静默刷新一次状态，直到停止轮询
            while (isActive && polling) {
                delay(1_000)
                refreshStatus(language, silent = true)
            }
        }
    }

    fun stopPolling() {
        polling = false
        pollJob?.cancel()
        pollJob = null
    }

    fun refreshStatus(language: AppLanguage, silent: Boolean = false) {
        viewModelScope.launch {
            // Silent refreshes from the poll loop skip the loading flag, so only the first fetch
            // and manual refreshes raise it.
            if (!silent) _state.update { it.copy(loading = true) }
            try {
                val r = withContext(Dispatchers.IO) { api.fetchWallShakeStatus(invitationId) }
                // A null flag counts as false and a null countdown counts as zero.
                val enabled = r.shakeEnabled == true
                val open = r.shakeOpen == true
                val cd = r.shakeCountdownRemaining ?: 0
                // The order of the checks decides the hint. Disabled wins over everything, then a
                // running countdown, so enabled true, open true and cd = 3 still shows the
                // countdown text. The message is empty only when the shake is enabled, open and cd
                // is 0.
                val hint = when {
                    !enabled -> WallDisplayL10n.shakeGuestNotEnabledHint(language)
                    cd > 0 -> WallDisplayL10n.shakeGuestCountdown(language, cd)
                    open -> ""
                    else -> WallDisplayL10n.shakeGuestNotOpen(language)
                }
                _state.update {
                    it.copy(
                        loading = false,
                        enabled = enabled,
                        shakeOpen = open,
                        countdownRemaining = cd,
                        message = hint
                    )
                }
            } catch (e: Exception) {
                // On any failure only loading is cleared, so the previous enabled, open, countdown
                // and message values stay on screen.
                _state.update { it.copy(loading = false) }
            }
        }
    }

    fun submitShake(language: AppLanguage) {
        val s = _state.value
        // Rejects taps while a submission is in flight or when the last known status was not both
        // enabled and open.
        if (s.isSubmitting || !s.enabled || !s.shakeOpen) return
        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true) }
            try {
                withContext(Dispatchers.IO) { api.submitWallShake(invitationId) }
                _state.update {
                    it.copy(
                        joined = true,
                        message = WallDisplayL10n.shakeGuestJoined(language),
                        isSubmitting = false
                    )
                }
            } catch (e: ApiException) {
                val m = e.message ?: ""
                // The error text is matched by substring against fixed server phrases. Countdown
                // or not-started messages are shown as received. A 429 status or the retry-later
                // phrase maps to the too-fast hint, and any other non-blank message is shown
                // verbatim.
                val text = when {
                    m.contains("未开启") -> WallDisplayL10n.shakeGuestNotEnabledHint(language)
                    m.contains("倒计时") || m.contains("尚未开赛") ->
                        m.ifBlank { WallDisplayL10n.shakeGuestNotOpen(language) }
                    e.statusCode == 429 || m.contains("稍后再") ->
                        WallDisplayL10n.shakeGuestTooFast(language)
                    else -> m.ifBlank { WallDisplayL10n.shakeGuestFailed(language) }
                }
                _state.update {
                    it.copy(
                        message = text,
                        enabled = if (m.contains("未开启")) false else it.enabled,
                        isSubmitting = false
                    )
                }
            } catch (e: Exception) {
                _state.update {
                    it.copy(
                        message = WallDisplayL10n.shakeGuestFailed(language),
                        isSubmitting = false
                    )
                }
            } finally {
                // Runs after every outcome, success included, and waits 800 ms before clearing
                // isSubmitting once more.
                delay(800)
                _state.update { it.copy(isSubmitting = false) }
            }
        }
    }

    companion object {
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Each create call builds a new TokenStore, ApiClient and API from the
                    // application context rather than the passed context.
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val client = ApiClient(tokenStore)
                    val api = TekliNameApi(client)
                    return WallShakeViewModel(api, invitationId) as T
                }
            }
        }
    }
}
