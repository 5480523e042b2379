package tech.brarerix.tekliname.feature.invitations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.network.TekliNameApi

class InvitationLiveRoomViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
) : ViewModel() {
    private lateinit var sessionLanguage: AppLanguage
    private val _state = MutableStateFlow(InvitationLiveRoomUiState())

    private var isFlushingLiveLikes = false
    private var livePresenceActive = false
    private var livePresenceHeartbeatJob: Job? = null
    private var livePresencePollJob: Job? = null
    private var lastLikeBurstToastAt: Long = 0L
    private var pendingLiveLikeCount = 0
    private var liveLikeSessionId: String = ""
    private var liveViewerKey: String = ""
    private var liveViewerDisplayName: String = ""

    private suspend fun flushLiveLikes() {
        // Only one flush runs at a time. Just the snapshot `count` is sent, and taps made during
        // the request wait for the next flush.
        if (isFlushingLiveLikes) return
        val count = pendingLiveLikeCount
        if (count <= 0) return
        isFlushingLiveLikes = true
        try {
            try {
                ensureLiveLikeSessionId()
                val displayName = resolveLiveViewerDisplayName()
                val result = withContext(Dispatchers.IO) {
                    api.postLiveLikes(invitationId, count, liveLikeSessionId, displayName)
                }
                if (result.acceptedCount > 0) {
                    pendingLiveLikeCount = maxOf(0, pendingLiveLikeCount - result.acceptedCount)
                } else if (!result.throttled) {
                    pendingLiveLikeCount = maxOf(0, pendingLiveLikeCount - count)
                }
                if (result.totalLikes > 0) {
                    applyServerLiveTotalLikes(result.totalLikes)
                }
                if (result.viewerKey.isNotBlank()) {
                    liveViewerKey = result.viewerKey
                }
                publishLikeTotal()
                refreshLiveLikeLeaderboard()
            } catch (e: Exception) {
                publishLikeTotal()
            }
        } finally {
            isFlushingLiveLikes = false
        }
        // This runs after the guard is cleared, so the scheduled flush is not turned away.
        if (pendingLiveLikeCount > 0) {
            scheduleLiveLikeFlush()
        }
    }

    private fun resolveLiveViewerDisplayName(): String =
        liveViewerDisplayName.trim()

    private fun shouldSkipSelfLiveToast(viewerKey: String): Boolean {
        val key = viewerKey.trim()
        if (key.isEmpty()) return false
        if (liveViewerKey.trim().isNotEmpty() && key == liveViewerKey.trim()) return true
        val session = liveLikeSessionId.trim()
        if (session.isEmpty()) return false
        // The server may echo this viewer by session id, bare or with an "anon:" prefix. These
        // echoes are not toasted.
        return key == session || key == "anon:$session"
    }

    private fun pushActivityToastText(text: String) {
        val normalized = text.trim()
        if (normalized.isEmpty()) return
        val toast = LiveActivityToast(
            id = "t_${System.currentTimeMillis()}",
            text = normalized,
        )
        _state.update { current ->
            current.copy(
                liveActivityToasts = (current.liveActivityToasts + toast).takeLast(4),
            )
        }
        viewModelScope.launch {
            // Each toast removes itself by id after 2.6 s, leaving newer ones in place.
            delay(2600L)
            _state.update { current ->
                current.copy(
                    liveActivityToasts = current.liveActivityToasts.filter { it.id != toast.id },
                )
            }
        }
    }

    private fun pushJoinToast(displayName: String) {
        val fallbackGuest = WeddingPlanStringRes.get(R.string.live_room_guest, sessionLanguage)
        val name = displayName.trim().ifEmpty { fallbackGuest }
        pushActivityToastText(
            WeddingPlanStringRes.get(R.string.live_room_join_toast, sessionLanguage, name),
        )
    }

    private fun pushLikeBurstToast(displayName: String, count: Int) {
        val now = System.currentTimeMillis()
        // Burst toasts are limited to one per 1.5 s. Skipped bursts are not queued.
        if (now - lastLikeBurstToastAt < 1500L) return
        lastLikeBurstToastAt = now
        val fallbackGuest = WeddingPlanStringRes.get(R.string.live_room_guest, sessionLanguage)
        val name = displayName.trim().ifEmpty { fallbackGuest }
        val safeCount = count.coerceAtLeast(1)
        pushActivityToastText(
            WeddingPlanStringRes.get(R.string.live_room_like_burst, sessionLanguage, name, safeCount),
        )
    }

    private fun startLivePresence() {
        // Cancelling first keeps a restart from running duplicate heartbeat or poll loops.
        livePresenceHeartbeatJob?.cancel()
        livePresencePollJob?.cancel()
        livePresenceActive = true
        // One heartbeat is sent at once, because the loop waits 30 s before its first send.
        viewModelScope.launch { sendLivePresenceHeartbeat() }
        livePresenceHeartbeatJob = viewModelScope.launch {
            while (isActive) {
                delay(30_000L)
                sendLivePresenceHeartbeat()
            }
        }
        livePresencePollJob = viewModelScope.launch {
            while (isActive) {
                delay(20_000L)
                refreshLiveOnlineCount()
            }
        }
    }

    private fun applyLiveOnlineCount(count: Int, trustServer: Boolean = false) {
        val safe = count.coerceAtLeast(0)
        _state.update { current ->
            val displayed = when {
                trustServer -> safe
                !livePresenceActive -> safe
                safe > 0 -> safe
                // While presence is active, a zero count keeps the last nonzero value shown,
                // unless trustServer is set.
                current.liveOnlineCount > 0 -> current.liveOnlineCount
                // While presence is active, a zero count is shown as at least one viewer.
                else -> safe.coerceAtLeast(1)
            }
            current.copy(liveOnlineCount = displayed)
        }
    }

}
