package tech.brarerix.tekliname.feature.invitations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.GiftLeaderboardTab
import tech.brarerix.tekliname.core.network.TekliNameApi

class InvitationLiveRoomViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
) : ViewModel() {

    private val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state.asStateFlow()
    private var livePresencePollJob: Job? = null
    private var livePresenceHeartbeatJob: Job? = null
    private var livePresenceActive = false
    private var liveViewerKey = ""
    private var liveLikeSessionId = ""

    private fun stopLivePresenceTasks() {
        livePresenceActive = false
        livePresenceHeartbeatJob?.cancel()
        livePresenceHeartbeatJob = null
        livePresencePollJob?.cancel()
        livePresencePollJob = null
        // The id is read once here, so the leave call uses the session that was active when
        // stopping, even if the field changes before the coroutine runs.
        val sessionId = liveLikeSessionId
        if (sessionId.isNotBlank()) {
            viewModelScope.launch(Dispatchers.IO) {
                runCatching { api.postLivePresenceLeave(invitationId, sessionId) }
            }
        }
    }

    private suspend fun sendLivePresenceHeartbeat() {
        ensureLiveLikeSessionId()
        val displayName = resolveLiveViewerDisplayName()
        try {
            val result = withContext(Dispatchers.IO) {
                api.postLivePresence(invitationId, liveLikeSessionId, displayName)
            }
            applyLiveOnlineCount(result.onlineCount)
            // A blank key from the server keeps the key already held.
            if (result.viewerKey.isNotBlank()) {
                liveViewerKey = result.viewerKey
            }
        } catch (e: Exception) {
            // Presence updates are best effort; a failed heartbeat is ignored.
        }
    }

    private fun refreshLiveOnlineCount() {
        viewModelScope.launch {
            try {
                val count = withContext(Dispatchers.IO) { api.getLiveOnlineCount(invitationId) }
                applyLiveOnlineCount(count, trustServer = true)
            } catch (e: Exception) {
                // Keep the current count when the refresh fails.
            }
        }
    }

    fun setGiftLeaderboardTab(tab: GiftLeaderboardTab) {
        // Reselecting the current tab does nothing; call loadGiftLeaderboard to refresh it.
        if (_state.value.giftLeaderboardTab == tab) return
        _state.update { it.copy(giftLeaderboardTab = tab) }
        loadGiftLeaderboard(tab)
    }

    fun loadGiftLeaderboard(tab: GiftLeaderboardTab = _state.value.giftLeaderboardTab) {
        // Each call starts its own coroutine and earlier ones are not cancelled, so when loads
        // overlap, the one that finishes last decides the lists and the loading flag.
        viewModelScope.launch {
            // The tab is written again so a direct call with another tab also switches the
            // selected tab.
            _state.update { it.copy(giftLeaderboardTab = tab, giftLeaderboardLoading = true) }
            try {
                when (tab) {
                    GiftLeaderboardTab.CASH -> {
                        val page = withContext(Dispatchers.IO) { api.getGiftLeaderboard(invitationId) }
                        _state.update {
                            it.copy(giftLeaderboardLoading = false, cashLeaderboard = page.items)
                        }
                    }
                    GiftLeaderboardTab.VIRTUAL -> {
                        val page = withContext(Dispatchers.IO) { api.getVirtualGiftLeaderboard(invitationId) }
                        _state.update {
                            it.copy(
                                giftLeaderboardLoading = false,
                                virtualLeaderboard = page.items,
                                virtualGiftPeopleCount = page.vgiftPeopleCount ?: page.items.size,
                            )
                        }
                    }
                    GiftLeaderboardTab.LIKES -> {
                        ensureLiveLikeSessionId()
                        val page = withContext(Dispatchers.IO) {
                            api.getLiveLikeLeaderboard(invitationId, liveLikeSessionId)
                        }
                        _state.update {
                            it.copy(
                                giftLeaderboardLoading = false,
                                likeLeaderboard = page.items,
                                likePeopleCount = page.likePeopleCount ?: it.likePeopleCount,
                            )
                        }
                        page.totalLikes?.let { applyServerLiveTotalLikes(it) }
                    }
                }
            } catch (e: Exception) {
                // On failure only the spinner is cleared; previously loaded lists stay shown.
                _state.update { it.copy(giftLeaderboardLoading = false) }
            }
        }
    }

}
