package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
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
import java.util.UUID
import kotlin.random.Random

class InvitationLiveRoomViewModel(
    private val appContext: Context,
    private val platformApi: VipPlusPlatformApi,
) : ViewModel() {
    private val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state.asStateFlow()

    private var liveLikeSessionId: String = ""
    private var pendingLiveLikeCount = 0
    private var serverLiveTotalLikes = 0
    private var liveLikeFlushJob: Job? = null
    private var liveLikePollJob: Job? = null
    private var liveLikeLeaderboardRefreshJob: Job? = null
    private var liveLikeHeartSeq = 0

    fun refreshLiveLikeLeaderboard() {
        viewModelScope.launch {
            try {
                ensureLiveLikeSessionId()
                val page = withContext(Dispatchers.IO) { platformApi.fetchLiveLikeLeaderboard(sessionId = liveLikeSessionId) }
                _state.update {
                    it.copy(
                        likeLeaderboard = page.items,
                        likePeopleCount = page.likePeopleCount?.toInt() ?: it.likePeopleCount,
                    )
                }
                // The server total replaces the local one only when sent. Negative values become
                // 0.
                page.totalLikes?.let { tl ->
                    serverLiveTotalLikes = tl.coerceAtLeast(0)
                    publishLikeTotal()
                }
                syncLiveSession()
            } catch (e: Exception) {
                // Failed refreshes are ignored.
            }
        }
    }

    private fun scheduleLiveLikeLeaderboardRefresh(debounceMs: Long = 350L) {
        liveLikeLeaderboardRefreshJob?.cancel()
        liveLikeLeaderboardRefreshJob = viewModelScope.launch {
            delay(debounceMs)
            refreshLiveLikeLeaderboard()
        }
    }

    private fun startLiveLikePolling() {
        liveLikePollJob?.cancel()
        liveLikePollJob = viewModelScope.launch {
            while (isActive) {
                val live = _state.value.liveSocketConnected
                // The connection state is read before waiting, so a change applies from the next
                // cycle.
                delay(if (live) 3_000L else 4_000L)
                refreshLiveLikeLeaderboard()
            }
        }
    }

    fun tapLiveLike(x: Double? = null, y: Double? = null) {
        spawnLiveLikeHearts(x?.toFloat(), y?.toFloat())
        pendingLiveLikeCount += 1
        publishLikeTotal()
        scheduleLiveLikeFlush()
    }

    private fun spawnLiveLikeHearts(xPx: Float? = null, yPx: Float? = null) {
        val res = appContext.resources
        // The floor of 1 keeps the fraction division from dividing by zero.
        val wPx = res.displayMetrics.widthPixels.toFloat().coerceAtLeast(1f)
        val hPx = res.displayMetrics.heightPixels.toFloat().coerceAtLeast(1f)
        // A tap point becomes a fraction of the screen clamped to 0.04–0.96. With no tap, the
        // origin is random within 0.62–0.82.
        val originXPct = if (xPx != null) (xPx / wPx).coerceIn(0.04f, 0.96f) else 0.62f + Random.nextFloat() * 0.2f
        val originYPct = if (yPx != null) (yPx / hPx).coerceIn(0.04f, 0.96f) else 0.58f + Random.nextFloat() * 0.14f
        val batchId = ++liveLikeHeartSeq
        val burstCount = Random.nextInt(3, 6)
        // Ids are batchId*10+i. At most 5 hearts per batch, so ids never collide across batches.
        val bursts = (0 until burstCount).map { i ->
            LiveFloatingHeart(
                id = batchId * 10 + i,
                originXPct = originXPct + (Random.nextFloat() * 0.07f - 0.035f),
                originYPct = originYPct + (Random.nextFloat() * 0.05f - 0.025f),
                sizeDp = 22f + Random.nextFloat() * 10f,
                distanceDp = 150f + Random.nextFloat() * 70f,
                driftXDp = Random.nextFloat() * 128f - 64f,
                driftYDp = Random.nextFloat() * 64f - 32f,
                rotateDeg = 10f + Random.nextFloat() * 10f,
                durationMs = Random.nextInt(1_850, 2_451),
                delayMs = i * 55 + Random.nextInt(50),
                tint = liveHeartTints[Random.nextInt(liveHeartTints.size)],
                double = i % 2 != 0,
            )
        }
        // Keeps only the newest 32 hearts. Rapid tapping drops the oldest ones before their timed
        // removal.
        _state.update { s ->
            s.copy(
                liveLikeHearts = (s.liveLikeHearts + bursts).takeLast(32),
            )
        }
        // Hearts are removed 320 ms after the slowest one ends. Worst case: 2450 ms duration plus
        // 4*55+49 = 269 ms delay, so 2719 + 320 ms.
        val settleMs = bursts.maxOf { it.durationMs + it.delayMs }
        viewModelScope.launch {
            delay(settleMs.toLong() + 320)
            // Removes only this batch's ids, so hearts from later taps keep animating.
            _state.update { s ->
                s.copy(liveLikeHearts = s.liveLikeHearts.filter { h -> bursts.none { b -> b.id == h.id } })
            }
        }
    }

    private fun ensureLiveLikeSessionId() {
        // A UUID without dashes is 32 hex chars, so a generated id is 35 chars. Anything shorter
        // than 12 is treated as unset.
        if (liveLikeSessionId.length >= 12) return
        val prefs = getLiveLikePrefs()
        val existing = prefs.getString("brarerix_live_like_session", null)?.trim()
        if (!existing.isNullOrEmpty() && existing.length >= 12) {
            liveLikeSessionId = existing
            return
        }
        val next = "ls_" + UUID.randomUUID().toString().replace("-", "").take(40)
        liveLikeSessionId = next
        getLiveLikePrefs().edit().putString("brarerix_live_like_session", next).apply()
    }

    /**
     * Each tap cancels the pending flush, so a burst of taps flushes once, 320 ms after the last
     * tap.
     */
    private fun scheduleLiveLikeFlush() {
        liveLikeFlushJob?.cancel()
        liveLikeFlushJob = viewModelScope.launch {
            delay(320)
            flushLiveLikes()
        }
    }
}
