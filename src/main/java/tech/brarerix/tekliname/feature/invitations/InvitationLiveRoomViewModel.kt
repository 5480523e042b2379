/*
 * Runs a live invitation room screen, merging REST refreshes, WebSocket pushes and local taps into
 * one MutableStateFlow of UI state that the UI observes. loadInitial must run first: it records
 * language and viewer, binds the live session, connects the socket, kicks off one-off refreshes
 * and starts the like-polling and presence loops. Likes are counted optimistically: each tap
 * raises a pending count that is added to the server total for display and sent in debounced
 * batches. Virtual gift events are hydrated once from history before any are played live; until
 * then incoming events are only marked as seen. onCleared cancels the loops, ends the session and
 * releases the music player.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.UUID
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.MusicVolumePreferences
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.GiftLeaderboardTab
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionBridge
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionCoordinator
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionSnapshot

/**
 * Serves one room, identified by invitationId; musicPlayer is released in onCleared, and
 * appContext backs the preferences, resources, token store and session coordinator used below.
 */
class InvitationLiveRoomViewModel(
    internal val api: TekliNameApi,
    private val musicPlayer: InvitationMusicPlayer,
    private val appContext: Context,
    internal val invitationId: Int
) : ViewModel() {

    /**
     * Every write goes through update { copy(...) }, so coroutines that change different fields
     * apply their copy against the latest value instead of overwriting each other.
     */
    internal val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state.asStateFlow()

    private val liveSocket = InvitationLiveRoomWebSocket(scope = viewModelScope)
    /**
     * Parser set to skip unknown keys and to accept lenient JSON syntax.
     */
    internal val wsJson = Json { ignoreUnknownKeys = true; isLenient = true }
    val giftEffectPlayer = VirtualGiftEffectPlayer(viewModelScope)
    /**
     * The controller is not observed directly; its lanes reach the UI only when giftTickerLanes is
     * replaced with snapshot() after an enqueue or a finished lane.
     */
    private val giftTicker = VirtualGiftTickerController()

    /**
     * Empty until ensureLiveLikeSessionId runs; the same id is sent with likes, presence
     * heartbeats and the leave call, and is used to recognise this device's own socket events.
     */
    internal var liveLikeSessionId: String = ""
    /**
     * Starts as "user:<id>" for a logged-in viewer and is replaced by any non-blank viewerKey
     * returned by a like flush or a presence heartbeat; shouldSkipSelfLiveToast compares socket
     * keys against it.
     */
    private var liveViewerKey: String = ""
    private var liveViewerDisplayName: String = ""
    /**
     * Lazy, so the preferences file is opened only when a session id is first needed.
     */
    private val liveLikePrefs: SharedPreferences by lazy {
        appContext.getSharedPreferences("brarerix_live_likes", Context.MODE_PRIVATE)
    }
    private var liveViewerUserId: Int? = null
    private var liveAccessToken: String? = null
    /**
     * Gates syncLiveSession: true from loadInitial until stopLiveSession.
     */
    private var sessionBound = false
    private var hasMusicTrack = false
    private var isLiveHost = false
    /**
     * While true, applyLiveOnlineCount treats a zero from an untrusted source as at least one
     * viewer.
     */
    private var livePresenceActive = false
    private var livePresenceHeartbeatJob: Job? = null
    private var livePresencePollJob: Job? = null
    private var liveCommentsHydrated = false
    /**
     * Highest preset comment number seen, taken from ids of the form "preset_N".
     */
    internal var liveCommentsSincePresetId: Int = 0
    /**
     * Highest numeric comment id seen; appendLiveComment only raises it, while refreshComments
     * overwrites it with the page's value.
     */
    internal var liveCommentsSinceRealId: Int = 0
    internal var virtualGiftEventsSinceId: Int = 0
    /**
     * Set once ensureVirtualGiftEventsHydrated finishes; until then handleVirtualGiftEvent does
     * not play incoming events.
     */
    private var virtualGiftEventsHydrated = false
    private var virtualGiftEventsHydrateInFlight = false
    /**
     * Keeps concurrent hydration calls from fetching history twice; the flag is checked again
     * inside the lock.
     */
    private val virtualGiftEventsHydrateMutex = Mutex()
    /**
     * The displayed like total is this plus pendingLiveLikeCount, so taps show at once and drop
     * out of the pending part when the server accepts them.
     */
    private var serverLiveTotalLikes: Int = 0
    private var pendingLiveLikeCount: Int = 0
    /**
     * Stops a second flush from starting while one request is still in flight.
     */
    private var isFlushingLiveLikes = false
    private var liveLikeFlushJob: Job? = null
    private var liveLikePollJob: Job? = null
    private var liveLikeLeaderboardRefreshJob: Job? = null
    /**
     * Batch counter for heart ids; each heart gets batchId * 10 + index, so ids from different
     * batches never collide while a batch stays under ten hearts.
     */
    private var liveLikeHeartSeq: Int = 0
    /**
     * Time of the last like-burst toast, used to allow at most one such toast per 1.5 seconds.
     */
    private var lastLikeBurstToastAt: Long = 0L
    private var sessionLanguage: AppLanguage = AppLanguage.ZH
    private var sessionTitle: String = ""
    private var sessionSubtitle: String = ""
    private var musicTrackId: Int? = null
    private var musicTrackUrl: String? = null
    /**
     * Holds the WebView weakly so the ViewModel does not keep the screen's view alive; the getter
     * returns null once it has been collected, and every use is null-safe.
     */
    private var hostMusicWebViewRef: WeakReference<WebView>? = null
    private var hostMusicWebView: WebView?
        get() = hostMusicWebViewRef?.get()
        set(value) {
            hostMusicWebViewRef = value?.let { WeakReference(it) }
        }

    /**
     * Registered once per ViewModel; a start of playback is reported first, and the state is then
     * set from isPlaying() rather than from the callback argument.
     */
    init {
        musicPlayer.onPlaybackChanged = { playing ->
            if (playing) {
                reportMusicPlayIfNeeded()
            }
            syncMusicPlayingState(musicPlayer.isPlaying())
        }
    }

    /**
     * Example: server total 120 with 3 unsent taps shows 123; the clamp keeps the shown value at
     * zero or above.
     */
    private fun publishLikeTotal() {
        val total = (serverLiveTotalLikes + pendingLiveLikeCount).coerceAtLeast(0)
        _state.update { it.copy(totalLiveLikes = total) }
    }

    /**
     * Example: known total 120 and a push of 118 keeps 120; a push of 125 raises it to 125; a
     * negative value counts as 0 and never lowers anything.
     */
    private fun applyServerLiveTotalLikes(total: Int) {
        // The server total only ever raises the known count.
        val clamped = total.coerceAtLeast(0)
        if (clamped > serverLiveTotalLikes) {
            serverLiveTotalLikes = clamped
        }
        publishLikeTotal()
    }

    /**
     * Prefers server stats for gift and virtual-gift people and falls back to local data; e.g. no
     * stats, 4 leaderboard rows, 2 virtual-gift people and 5 like people give a badge of 11.
     */
    private fun giftBadgeCount(state: InvitationLiveRoomUiState): Int {
        val vendorGiftPeople =
            state.stats?.giftCount ?: state.giftLeaderboard.size
        val virtualGiftPeople =
            state.stats?.vgiftPeopleCount ?: state.virtualGiftLeaderboardPeopleCount
        return vendorGiftPeople + virtualGiftPeople + state.likePeopleCount
    }

    private fun publishGiftTicker() {
        _state.update { it.copy(giftTickerLanes = giftTicker.snapshot()) }
    }

    /**
     * Called when a lane's animation ends so the controller can free the lane; the new snapshot is
     * published at once so the next queued item can show.
     */
    fun onGiftTickerLaneFinished(lane: Int) {
        giftTicker.onLaneFinished(lane)
        publishGiftTicker()
    }

    /**
     * Syncs the visual state immediately, so a WebView attached while music is already playing
     * shows the playing state without waiting for the next change.
     */
    fun attachHostMusicWebView(webView: WebView) {
        hostMusicWebView = webView
        syncHostMusicVisualState(_state.value.musicPlaying)
    }

    /**
     * Order matters: state first, then the host WebView, then the session snapshot, which reads
     * isPlaying() from the player itself.
     */
    private fun syncMusicPlayingState(isPlaying: Boolean) {
        _state.update { it.copy(musicPlaying = isPlaying) }
        syncHostMusicVisualState(isPlaying)
        syncLiveSession()
    }

    private fun syncHostMusicVisualState(isPlaying: Boolean) {
        hostMusicWebView?.let { webView ->
            webView.syncHostMusicVisualState(isPlaying)
        }
    }

    /**
     * A null user gives an empty display name and no user id, and ids of zero or below are
     * dropped; the key is set to "user:<id>" only when a non-blank access token is stored,
     * otherwise it keeps its previous value.
     */
    fun configureLiveViewer(isHost: Boolean, user: UserProfileDto?) {
        isLiveHost = isHost
        liveViewerDisplayName = user?.resolvedDisplayName()?.trim().orEmpty()
        liveViewerUserId = user?.id?.takeIf { it > 0 }
        if (liveViewerUserId != null && !TokenStore(appContext).accessToken().isNullOrBlank()) {
            liveViewerKey = "user:$liveViewerUserId"
        }
    }

    /**
     * Entry point for a room; the music URL is taken as absent when blank, and when comments are
     * hidden any held comments are cleared and preset mode is turned off.
     */
    fun loadInitial(detail: PublicInvitationDetailDto, language: AppLanguage, user: UserProfileDto? = null) {
        sessionLanguage = language
        configureLiveViewer(detail.isHost(), user)
        sessionTitle = detail.displayTitle(language)
        sessionSubtitle = WeddingPlanStringRes.get(R.string.live_room_subtitle, language)
        musicTrackId = detail.resolvedMusicId()
        musicTrackUrl = detail.resolvedMusicUrlString().takeIf { it.isNotBlank() }
        hasMusicTrack = detail.resolvedMusicUrlString().isNotBlank()
        musicPlayer.load(MediaUrl.absolute(detail.resolvedMusicUrlString()))
        _state.update {
            it.copy(
                musicVolumePercent = MusicVolumePreferences.volumePercent(appContext),
                commentsHidden = detail.commentsHidden,
                liveComments = if (detail.commentsHidden) emptyList() else it.liveComments,
                isPresetMode = if (detail.commentsHidden) false else it.isPresetMode,
            )
        }
        // Must be set before the forced sync below, since syncLiveSession returns at once while
        // unbound and the session would never start.
        sessionBound = true
        // Routes music toggles from the session bridge to this ViewModel until stopLiveSession
        // clears the callback.
        InvitationLiveRoomSessionBridge.setOnToggleMusic { toggleMusic() }
        syncLiveSession(forceStart = true)
        startLiveSocket(language)
        // Each refresh launches its own coroutine, so these requests run side by side; this block
        // only fixes the order in which they start, not the order in which they finish.
        viewModelScope.launch {
            refreshStats()
            refreshComments()
            refreshGiftLeaderboard()
            refreshVirtualGiftLeaderboard()
            refreshLiveLikeLeaderboard()
            refreshVirtualGiftEvents(language)
            preloadVirtualGiftCatalog()
        }
        startLiveLikePolling()
        startLivePresence()
    }

    /**
     * Reads the token again on every call and reassigns every handler, so calling it again
     * replaces the previous callbacks before connecting.
     */
    fun startLiveSocket(language: AppLanguage) {
        liveAccessToken = TokenStore(appContext).accessToken()
        liveSocket.onConnected = {
            _state.update { it.copy(liveSocketConnected = true) }
        }
        liveSocket.onDisconnected = {
            _state.update { it.copy(liveSocketConnected = false) }
        }
        liveSocket.onLiveComment = { data ->
            viewModelScope.launch {
                handleLiveComment(data)
            }
        }
        liveSocket.onVirtualGift = { data ->
            viewModelScope.launch {
                handleLiveVirtualGift(data, language)
            }
        }
        // A missing total_likes defaults to -1 and is ignored; a missing burst_count defaults to 0
        // and shows nothing; bursts from this viewer still refresh the totals but spawn no hearts
        // or toast.
        liveSocket.onLikeBurst = { data ->
            val viewerKey = data.optString("viewer_key", "")
            val totalLikes = data.optInt("total_likes", -1)
            if (totalLikes >= 0) {
                applyServerLiveTotalLikes(totalLikes)
            }
            scheduleLiveLikeLeaderboardRefresh()
            val burstCount = data.optInt("burst_count", 0)
            if (burstCount > 0) {
                if (!shouldSkipSelfLiveToast(viewerKey)) {
                    spawnLiveLikeHearts()
                    val name = data.optString("display_name", "").trim()
                    pushLikeBurstToast(
                        name.ifBlank { WeddingPlanStringRes.get(R.string.live_room_guest, sessionLanguage) },
                        burstCount,
                    )
                }
            }
        }
        // The server's count is trusted here, so a reported zero is shown as zero; a joiner with
        // no display name gets no toast, and this viewer's own join is skipped.
        liveSocket.onViewerJoin = { data ->
            val onlineCount = data.optInt("online_count", -1)
            if (onlineCount >= 0) {
                applyLiveOnlineCount(onlineCount, trustServer = true)
            }
            val viewerKey = data.optString("viewer_key", "")
            if (!shouldSkipSelfLiveToast(viewerKey)) {
                val name = data.optString("display_name", "").trim()
                if (name.isNotEmpty()) {
                    pushJoinToast(name)
                }
            }
        }
        liveSocket.onViewerLeave = { data ->
            val onlineCount = data.optInt("online_count", -1)
            if (onlineCount >= 0) {
                applyLiveOnlineCount(onlineCount, trustServer = true)
            }
        }
        liveSocket.connect(invitationId, liveAccessToken)
    }

    /**
     * Presence tasks stop first so the leave call goes out with the current session id before the
     * socket is disconnected.
     */
    fun stopLiveSocket() {
        stopLivePresenceTasks()
        liveSocket.disconnect(false)
        _state.update { it.copy(liveSocketConnected = false) }
    }

    /**
     * A track id takes precedence over the URL; with neither, nothing is reported. It runs on
     * every transition to playing, not once per session.
     */
    private fun reportMusicPlayIfNeeded() {
        val id = musicTrackId
        if (id != null) {
            MusicPlayTracker.reportMusicPlay(id, "invitation_view", api)
            return
        }
        musicTrackUrl?.let { url ->
            MusicPlayTracker.reportMusicPlayByUrl(url, "invitation_view", api)
        }
    }

    /**
     * Example: id "41" raises the real-id cursor to at least 41, and "preset_7" raises the preset
     * cursor to at least 7; an id already in the list is not added twice, and only the last 20
     * comments are kept.
     */
    internal fun appendLiveComment(dto: InvitationCommentItemDto) {
        if (_state.value.commentsHidden) return
        dto.id.toIntOrNull()?.let { liveCommentsSinceRealId = maxOf(liveCommentsSinceRealId, it) }
        if (dto.id.startsWith("preset_")) {
            dto.id.removePrefix("preset_").toIntOrNull()?.let {
                liveCommentsSincePresetId = maxOf(liveCommentsSincePresetId, it)
            }
        }
        _state.update { cur ->
            if (cur.liveComments.any { it.id == dto.id }) cur
            else cur.copy(liveComments = (cur.liveComments + listOf(dto)).takeLast(20))
        }
        syncLiveSession()
    }

    /**
     * An event is played only when history is hydrated and no hydration is running; either way it
     * is kept among the last 8 events and raises the cursor, and a logged-in host also records it
     * as seen.
     */
    internal fun handleVirtualGiftEvent(dto: VirtualGiftEventDto, language: AppLanguage) {
        val isLive =
            virtualGiftEventsHydrated &&
                !virtualGiftEventsHydrateInFlight
        if (isLive) {
            giftEffectPlayer.enqueue(dto, language, true)
            giftTicker.enqueue(listOf(dto), true)
            publishGiftTicker()
        } else {
            // Before hydration, events are only marked as seen and not played.
            giftEffectPlayer.markHydrated(listOf(dto.id))
            giftTicker.markHydrated(listOf(dto.id))
        }
        _state.update { cur ->
            cur.copy(
                virtualGiftEvents = (cur.virtualGiftEvents + listOf(dto)).takeLast(8),
            )
        }
        virtualGiftEventsSinceId = maxOf(virtualGiftEventsSinceId, dto.id)
        if (isLiveHost) {
            liveViewerUserId?.takeIf { it > 0 }?.let { uid ->
                VirtualGiftHostSeenStore.advanceMaxSeenId(appContext, uid, invitationId, dto.id)
            }
        }
    }

    /**
     * On failure the previous stats stay in place and no session update is sent.
     */
    fun refreshStats() {
        viewModelScope.launch {
            try {
                val stats = withContext(Dispatchers.IO) {
                    loadInvitationStats()
                }
                _state.update { it.copy(stats = stats) }
                syncLiveSession()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The cursors are taken from the page as is, so they can move down as well as up.
     */
    fun refreshComments() {
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { refreshCommentsPage() }
                liveCommentsSinceRealId = page.sinceRealId
                liveCommentsSincePresetId = page.sincePresetId
                _state.update { cur ->
                    val merged = when {
                        // Hidden comments empty the list and still count as hydrated, so a later
                        // visible page is merged rather than replacing it.
                        page.commentsHidden -> {
                            liveCommentsHydrated = true
                            emptyList()
                        }
                        // Example: current [a, b] and page [b, c] merge to [a, b, c], keeping the
                        // last 20; an empty page leaves the list unchanged.
                        liveCommentsHydrated -> {
                            if (page.items.isEmpty()) {
                                cur.liveComments
                            } else {
                                val seen = cur.liveComments.map { it.id }.toSet()
                                (cur.liveComments + page.items.filter { it.id !in seen }).takeLast(20)
                            }
                        }
                        else -> {
                            liveCommentsHydrated = true
                            page.items
                        }
                    }
                    cur.copy(
                        liveComments = merged,
                        isPresetMode = if (page.commentsHidden) false else page.isPresetMode,
                        commentsHidden = page.commentsHidden,
                    )
                }
            } catch (_: Exception) {
            }
        }
    }

    fun refreshGiftLeaderboard() {
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { refreshGiftLeaderboardPage() }
                _state.update { it.copy(giftLeaderboard = page.items) }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Without a people count from the server, the number of leaderboard rows is used instead.
     */
    fun refreshVirtualGiftLeaderboard() {
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { loadVirtualGiftLeaderboard() }
                _state.update {
                    it.copy(
                        virtualGiftLeaderboard = page.items,
                        virtualGiftLeaderboardPeopleCount = page.vgiftPeopleCount ?: page.items.size,
                    )
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * A session id is ensured before the request; a missing people count keeps the old value.
     */
    fun refreshLiveLikeLeaderboard() {
        viewModelScope.launch {
            try {
                ensureLiveLikeSessionId()
                val page = withContext(Dispatchers.IO) { refreshLiveLikeLeaderboardPage() }
                _state.update {
                    it.copy(
                        likeLeaderboard = page.items,
                        likePeopleCount = page.likePeopleCount?.toInt() ?: it.likePeopleCount,
                    )
                }
                // Unlike applyServerLiveTotalLikes, this overwrites the server total, so a
                // leaderboard refresh can lower the displayed count.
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

    /**
     * Each call cancels the pending one; e.g. three bursts 100 ms apart trigger a single refresh
     * 350 ms after the last.
     */
    private fun scheduleLiveLikeLeaderboardRefresh(debounceMs: Long = 350L) {
        liveLikeLeaderboardRefreshJob?.cancel()
        liveLikeLeaderboardRefreshJob = viewModelScope.launch {
            delay(debounceMs)
            refreshLiveLikeLeaderboard()
        }
    }

    /**
     * The interval is chosen from the socket state before each wait: 3 s while connected, 4 s
     * otherwise; the loop runs until the job or the scope is cancelled.
     */
    private fun startLiveLikePolling() {
        liveLikePollJob?.cancel()
        liveLikePollJob = viewModelScope.launch {
            while (isActive) {
                val live = _state.value.liveSocketConnected
                delay(if (live) 3_000L else 4_000L)
                refreshLiveLikeLeaderboard()
            }
        }
    }

    /**
     * Example: five taps, each within 320 ms of the previous one, show +5 at once and are sent as
     * one request with count 5.
     */
    fun tapLiveLike(x: Double? = null, y: Double? = null) {
        spawnLiveLikeHearts(x?.toFloat(), y?.toFloat())
        pendingLiveLikeCount += 1
        publishLikeTotal()
        scheduleLiveLikeFlush()
    }

    /**
     * Tap coordinates become screen fractions clamped to 0.04–0.96 (a tap at x 540 on a 1080 px
     * screen gives 0.5); without a tap the origin is random in x 0.62–0.82, y 0.58–0.72.
     */
    private fun spawnLiveLikeHearts(xPx: Float? = null, yPx: Float? = null) {
        val res = appContext.resources
        val wPx = res.displayMetrics.widthPixels.toFloat().coerceAtLeast(1f)
        val hPx = res.displayMetrics.heightPixels.toFloat().coerceAtLeast(1f)
        val originXPct = if (xPx != null) (xPx / wPx).coerceIn(0.04f, 0.96f) else 0.62f + Random.nextFloat() * 0.2f
        val originYPct = if (yPx != null) (yPx / hPx).coerceIn(0.04f, 0.96f) else 0.58f + Random.nextFloat() * 0.14f
        val batchId = ++liveLikeHeartSeq
        // Upper bound is exclusive, so each batch has 3 to 5 hearts.
        val burstCount = Random.nextInt(3, 6)
        val bursts = (0 until burstCount).map { i ->
            LiveFloatingHeart(
                id = batchId * 10 + i,
                xFraction = originXPct + (Random.nextFloat() * 0.07f - 0.035f),
                yFraction = originYPct + (Random.nextFloat() * 0.05f - 0.025f),
                sizeSp = 22f + Random.nextFloat() * 10f,
                liftDp = 150f + Random.nextFloat() * 70f,
                driftXPx = Random.nextFloat() * 128f - 64f,
                swayPx = Random.nextFloat() * 64f - 32f,
                rotationDeg = 10f + Random.nextFloat() * 10f,
                durationMs = Random.nextInt(1_850, 2_451),
                delayMs = i * 55 + Random.nextInt(50),
                tintArgb = liveHeartTints[Random.nextInt(liveHeartTints.size)],
                useEmoji = i % 2 != 0,
            )
        }
        // Only the newest 32 hearts are kept, so a rapid run of taps can drop older hearts before
        // they finish.
        _state.update { s ->
            s.copy(
                liveLikeHearts = (s.liveLikeHearts + bursts).takeLast(32),
            )
        }
        // Removes exactly this batch's hearts 320 ms after its longest heart (duration plus delay)
        // ends, leaving other batches alone.
        val settleMs = bursts.maxOf { it.durationMs + it.delayMs }
        viewModelScope.launch {
            delay(settleMs.toLong() + 320)
            _state.update { s ->
                s.copy(liveLikeHearts = s.liveLikeHearts.filter { h -> bursts.none { b -> b.id == h.id } })
            }
        }
    }

    /**
     * Reuses an in-memory or stored id of at least 12 characters; otherwise creates "ls_" plus 32
     * hex digits (35 characters) and saves it asynchronously under a key that does not depend on
     * the invitation.
     */
    private fun ensureLiveLikeSessionId() {
        if (liveLikeSessionId.length >= 12) return
        val prefs = liveLikePrefs
        val existing = prefs.getString("brarerix_live_like_session", null)?.trim()
        if (!existing.isNullOrEmpty() && existing.length >= 12) {
            liveLikeSessionId = existing
            return
        }
        val next = "ls_" + UUID.randomUUID().toString().replace("-", "").take(40)
        liveLikeSessionId = next
        liveLikePrefs.edit().putString("brarerix_live_like_session", next).apply()
    }

    /**
     * Each call cancels the pending flush, so the request goes out 320 ms after the last tap.
     */
    private fun scheduleLiveLikeFlush() {
        liveLikeFlushJob?.cancel()
        liveLikeFlushJob = viewModelScope.launch {
            delay(320)
            flushLiveLikes()
        }
    }

    /**
     * Sends the pending count taken at the start; taps made during the request stay pending
     * because the accepted amount is subtracted from the current value rather than resetting it.
     */
    private suspend fun flushLiveLikes() {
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
                // Example: 5 sent and 3 accepted leaves 2 plus any newer taps; nothing accepted
                // and not throttled drops all 5; a throttled reply keeps them for the next
                // attempt.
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
        // Runs after the flag is cleared, so the rescheduled flush is not rejected by the
        // in-flight guard.
        if (pendingLiveLikeCount > 0) {
            scheduleLiveLikeFlush()
        }
    }

    private fun resolveLiveViewerDisplayName(): String =
        liveViewerDisplayName.trim()

    /**
     * Example: with session "ls_abc..." a socket key of "anon:ls_abc..." or the same raw id counts
     * as this viewer; a blank socket key is always treated as another viewer.
     */
    private fun shouldSkipSelfLiveToast(viewerKey: String): Boolean {
        val key = viewerKey.trim()
        if (key.isEmpty()) return false
        if (liveViewerKey.trim().isNotEmpty() && key == liveViewerKey.trim()) return true
        val session = liveLikeSessionId.trim()
        if (session.isEmpty()) return false
        return key == session || key == "anon:$session"
    }

    /**
     * Keeps at most 4 toasts and removes each one by id after 2.6 seconds.
     */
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

    /**
     * Bursts within 1.5 s of the last shown toast are dropped rather than queued; the count is
     * shown as at least 1.
     */
    private fun pushLikeBurstToast(displayName: String, count: Int) {
        val now = System.currentTimeMillis()
        if (now - lastLikeBurstToastAt < 1500L) return
        lastLikeBurstToastAt = now
        val fallbackGuest = WeddingPlanStringRes.get(R.string.live_room_guest, sessionLanguage)
        val name = displayName.trim().ifEmpty { fallbackGuest }
        val safeCount = count.coerceAtLeast(1)
        pushActivityToastText(
            WeddingPlanStringRes.get(R.string.live_room_like_burst, sessionLanguage, name, safeCount),
        )
    }

    /**
     * Sends one heartbeat at once, then every 30 s, and polls the online count every 20 s; earlier
     * loops are cancelled first so repeated calls do not stack.
     */
    private fun startLivePresence() {
        livePresenceHeartbeatJob?.cancel()
        livePresencePollJob?.cancel()
        livePresenceActive = true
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

    /**
     * Example: presence active, a heartbeat reports 0 and the screen shows 3, so 3 stays; trusted
     * sources and inactive presence always show the reported value.
     */
    private fun applyLiveOnlineCount(count: Int, trustServer: Boolean = false) {
        val safe = count.coerceAtLeast(0)
        _state.update { current ->
            val displayed = when {
                trustServer -> safe
                !livePresenceActive -> safe
                safe > 0 -> safe
                current.liveOnlineCount > 0 -> current.liveOnlineCount
                // While presence is active, a zero count is shown as at least one viewer.
                else -> safe.coerceAtLeast(1)
            }
            current.copy(liveOnlineCount = displayed)
        }
    }

    /**
     * The leave call runs on a standalone IO scope, so it is not cancelled with viewModelScope
     * when this runs from onCleared; its errors are swallowed, and it is skipped when no session
     * id was ever created.
     */
    private fun stopLivePresenceTasks() {
        livePresenceActive = false
        livePresenceHeartbeatJob?.cancel()
        livePresenceHeartbeatJob = null
        livePresencePollJob?.cancel()
        livePresencePollJob = null
        val sessionId = liveLikeSessionId
        if (sessionId.isNotBlank()) {
            CoroutineScope(Dispatchers.IO).launch {
                runCatching { api.postLivePresenceLeave(invitationId, sessionId) }
            }
        }
    }

    /**
     * The heartbeat's count is applied as untrusted, so a zero cannot blank an active room; a
     * returned viewer key replaces the local one.
     */
    private suspend fun sendLivePresenceHeartbeat() {
        ensureLiveLikeSessionId()
        val displayName = resolveLiveViewerDisplayName()
        try {
            val result = withContext(Dispatchers.IO) {
                api.postLivePresence(invitationId, liveLikeSessionId, displayName)
            }
            applyLiveOnlineCount(result.onlineCount)
            if (result.viewerKey.isNotBlank()) {
                liveViewerKey = result.viewerKey
            }
        } catch (e: Exception) {
            // Presence updates are best effort; a failed heartbeat is ignored.
        }
    }

    /**
     * The polled count is trusted and replaces the shown value even when it is zero.
     */
    private fun refreshLiveOnlineCount() {
        viewModelScope.launch {
            try {
                val count = withContext(Dispatchers.IO) { loadLiveOnlineCount() }
                applyLiveOnlineCount(count, trustServer = true)
            } catch (e: Exception) {
                // Keep the current count when the refresh fails.
            }
        }
    }

    /**
     * Selecting the tab that is already shown does nothing, which avoids a reload.
     */
    fun setGiftLeaderboardTab(tab: GiftLeaderboardTab) {
        if (_state.value.giftLeaderboardTab == tab) return
        _state.update { it.copy(giftLeaderboardTab = tab) }
        loadGiftLeaderboard(tab)
    }

    /**
     * The default tab is read when the call is made; every branch and the failure path clear the
     * loading flag.
     */
    fun loadGiftLeaderboard(tab: GiftLeaderboardTab = _state.value.giftLeaderboardTab) {
        viewModelScope.launch {
            _state.update { it.copy(giftLeaderboardTab = tab, giftLeaderboardLoading = true) }
            try {
                when (tab) {
                    GiftLeaderboardTab.CASH -> {
                        val page = withContext(Dispatchers.IO) { loadGiftLeaderboardPage() }
                        _state.update {
                            it.copy(giftLeaderboardLoading = false, giftLeaderboard = page.items)
                        }
                    }
                    GiftLeaderboardTab.VIRTUAL -> {
                        val page = withContext(Dispatchers.IO) { loadVirtualGiftLeaderboardPage() }
                        _state.update {
                            it.copy(
                                giftLeaderboardLoading = false,
                                virtualGiftLeaderboard = page.items,
                                virtualGiftLeaderboardPeopleCount = page.vgiftPeopleCount ?: page.items.size,
                            )
                        }
                    }
                    GiftLeaderboardTab.LIKES -> {
                        ensureLiveLikeSessionId()
                        val page = withContext(Dispatchers.IO) {
                            loadLiveLikeLeaderboardPage()
                        }
                        _state.update {
                            it.copy(
                                giftLeaderboardLoading = false,
                                likeLeaderboard = page.items,
                                likePeopleCount = page.likePeopleCount ?: it.likePeopleCount,
                            )
                        }
                        // The likes tab uses the raise-only path, unlike the periodic leaderboard
                        // refresh.
                        page.totalLikes?.let { applyServerLiveTotalLikes(it) }
                    }
                }
            } catch (e: Exception) {
                _state.update { it.copy(giftLeaderboardLoading = false) }
            }
        }
    }

    /** Sinkronkan event gift baru; hidrasi riwayat dulu bila belum. */
    fun refreshVirtualGiftEvents(language: AppLanguage) {
        // The first call only hydrates and returns without fetching newer events; later calls are
        // skipped while a hydration is still running.
        viewModelScope.launch {
            if (!virtualGiftEventsHydrated) {
                ensureVirtualGiftEventsHydrated()
                return@launch
            }
            if (virtualGiftEventsHydrateInFlight) return@launch
            try {
                val events = withContext(Dispatchers.IO) { loadVirtualGiftEvents() }
                if (events.isEmpty()) return@launch
                giftEffectPlayer.enqueue(events, language, live = true)
                giftTicker.enqueue(events, live = true)
                publishGiftTicker()
                var merged: List<VirtualGiftEventDto> = emptyList()
                _state.update { s ->
                    merged = (s.virtualGiftEvents + events).takeLast(8)
                    s.copy(virtualGiftEvents = merged)
                }
                // The cursor is set from the merged list, which keeps only the last 8 events.
                merged.maxOfOrNull { it.id }?.let { virtualGiftEventsSinceId = it }
                if (isLiveHost) {
                    liveViewerUserId?.takeIf { it > 0 }?.let { uid ->
                        VirtualGiftHostSeenStore.advanceMaxSeenId(
                            appContext,
                            uid,
                            invitationId,
                            virtualGiftEventsSinceId,
                        )
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Muat riwayat event gift sekali dan tandai sebagai terhidrasi; host hanya
     * memutar ulang hingga 15 event yang belum dilihat.
     */
    private suspend fun ensureVirtualGiftEventsHydrated() {
        // Checked before and after taking the lock, so callers that waited on the mutex return
        // once another caller has finished hydrating.
        if (virtualGiftEventsHydrated) return
        virtualGiftEventsHydrateMutex.withLock {
            if (virtualGiftEventsHydrated) return
            // While set, socket events are not played and incremental refreshes are skipped.
            virtualGiftEventsHydrateInFlight = true
            try {
                val events = withContext(Dispatchers.IO) { fetchVirtualGiftEvents() }
                val sinceId = events.maxOfOrNull { it.id } ?: 0
                val sorted = events.sortedBy { it.id }
                val hostViewer = liveViewerUserId ?: 0
                val replayHost =
                    isLiveHost &&
                        hostViewer > 0 &&
                        VirtualGiftHostSeenStore.isCatchupEnabled(appContext)

                // Example: last seen 100 and history ids 95–130 give 30 unseen; 101–115 are
                // skipped, 116–130 are replayed, and the seen mark moves to 130.
                if (replayHost) {
                    val maxSeen = VirtualGiftHostSeenStore.maxSeenId(
                        appContext,
                        hostViewer,
                        invitationId,
                    )
                    val unseen = sorted.filter { it.id > maxSeen }
                    val maxReplay = 15
                    val skippedOverflow =
                        if (unseen.size > maxReplay) unseen.dropLast(maxReplay) else emptyList()
                    val toReplay =
                        if (unseen.size > maxReplay) unseen.takeLast(maxReplay) else unseen
                    val seenNoReplay = sorted.filter { it.id <= maxSeen }.map { it.id }
                    val allIds =
                        seenNoReplay + skippedOverflow.map { it.id }

                    // Seen and overflow ids are marked before the replay is queued; replayed ids
                    // are marked only after they have been queued.
                    giftEffectPlayer.markHydrated(allIds)
                    giftTicker.markHydrated(allIds)
                    if (toReplay.isNotEmpty()) {
                        giftEffectPlayer.enqueue(
                            toReplay,
                            sessionLanguage,
                            live = false,
                        )
                        giftTicker.enqueue(toReplay, live = false)
                        publishGiftTicker()
                    }
                    giftEffectPlayer.markHydrated(sorted.map { it.id })
                    giftTicker.markHydrated(sorted.map { it.id })
                    VirtualGiftHostSeenStore.advanceMaxSeenId(
                        appContext,
                        hostViewer,
                        invitationId,
                    sinceId,
                )
                } else {
                    // Non-host viewers, or hosts with catch-up off, mark all history as seen
                    // without playing any of it.
                    giftEffectPlayer.markHydrated(sorted.map { it.id })
                    giftTicker.markHydrated(sorted.map { it.id })
                    if (isLiveHost && hostViewer > 0) {
                        VirtualGiftHostSeenStore.advanceMaxSeenId(
                            appContext,
                            hostViewer,
                            invitationId,
                        sinceId,
                    )
                    }
                }
                virtualGiftEventsSinceId = sinceId
                virtualGiftEventsHydrated = true
                // The state is given the last 8 events in id order, replacing any events appended
                // before hydration.
                _state.update { s -> s.copy(virtualGiftEvents = sorted.takeLast(8)) }
            } catch (_: Exception) {
                // Panggilan berikutnya mencoba hidrasi lagi.
            } finally {
                virtualGiftEventsHydrateInFlight = false
            }
        }
    }

    /**
     * An empty catalog triggers a full reload, which also loads the balance; otherwise only the
     * balance is refreshed.
     */
    fun prepareVirtualGiftPanel() {
        _state.update { it.copy(showVirtualGiftPanel = true) }
        if (_state.value.virtualGiftSkus.isEmpty()) {
            reloadVirtualGiftCatalog()
        } else {
            refreshVirtualGiftBalance()
        }
    }

    /** Loads the catalog once; does nothing when SKUs are already present. Failures are ignored. */
    fun preloadVirtualGiftCatalog() {
        if (_state.value.virtualGiftSkus.isNotEmpty()) return
        viewModelScope.launch {
            try {
                val catalog = withContext(Dispatchers.IO) { loadVirtualGiftCatalog() }
                _state.update { it.copy(virtualGiftSkus = catalog) }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A failed balance request leaves the catalog usable and shows "--"; a failed catalog request
     * shows an error only while the panel is open.
     */
    fun reloadVirtualGiftCatalog() {
        viewModelScope.launch {
            // Only show the loading state when there is nothing to display yet
            if (_state.value.virtualGiftSkus.isEmpty()) {
                _state.update {
                    it.copy(isLoadingGiftCatalog = true, error = null)
                }
            }
            try {
                val catalog = withContext(Dispatchers.IO) { loadVirtualGiftCatalog() }
                val walletBalance = runCatching {
                    withContext(Dispatchers.IO) {
                        loadWalletBalance()
                    }.resolvedBalance
                }.getOrNull()
                _state.update {
                    it.copy(
                        virtualGiftSkus = catalog,
                        error = null,
                        balanceText = walletBalance?.let { value -> "%.2f".format(value) } ?: "--",
                        isLoadingGiftCatalog = false
                    )
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        error = if (it.showVirtualGiftPanel) userFacingLiveRoomError(error) else null,
                        isLoadingGiftCatalog = false
                    )
                }
            }
        }
    }

    /**
     * Maps failures to text: comment-closed markers in the message or "COMMENT_HIDDEN" give a
     * fixed string chosen by language; 403 and 404 give the unavailable text; 400 uses comment
     * markers, then the raw message; 401 gives a fixed string by language; anything else uses the
     * message or the unavailable text.
     */
    private fun userFacingLiveRoomError(error: Exception): String {
        val raw = error.message.orEmpty()
        return when {
            raw.contains("\u7559\u8a00\u529f\u80fd\u5df2\u5173\u95ed") || raw.contains("COMMENT_HIDDEN", ignoreCase = true) ->
                if (sessionLanguage == AppLanguage.UG) "\u0626\u0649\u0646\u0643\u0627\u0633 \u062a\u0627\u0642\u0627\u0642\u0644\u0627\u0646\u062f\u0649" else "\u7559\u8a00\u529f\u80fd\u5df2\u5173\u95ed"
            error is ApiException -> when (error.statusCode) {
                HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_NOT_FOUND ->
                    WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
                HttpURLConnection.HTTP_BAD_REQUEST ->
                    when {
                        raw.contains("\u7559\u8a00") || raw.contains("\u8bc4\u8bba") ->
                            if (sessionLanguage == AppLanguage.UG) "\u0626\u0649\u0646\u0643\u0627\u0633 \u062a\u0627\u0642\u0627\u0642\u0644\u0627\u0646\u062f\u0649" else "\u7559\u8a00\u529f\u80fd\u5df2\u5173\u95ed"
                        raw.isNotBlank() -> raw
                        else -> WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
                    }
                HttpURLConnection.HTTP_UNAUTHORIZED ->
                    if (sessionLanguage == AppLanguage.UG) "\u0626\u0627\u06cb\u06cb\u0627\u0644 \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad" else "\u8bf7\u5148\u767b\u5f55\u540e\u64cd\u4f5c"
                else -> error.message ?: WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
            }
            else -> error.message ?: WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
        }
    }

    /**
     * On failure the previous balance text is kept.
     */
    private fun refreshVirtualGiftBalance() {
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    refreshWalletBalance()
                }.resolvedBalance
            }.onSuccess { balance ->
                _state.update { it.copy(balanceText = "%.2f".format(balance)) }
            }
        }
    }

    /**
     * 送礼：先本地播放特效并入 ticker，再刷新钱包余额。
     */
    fun sendVirtualGift(skuId: Int, language: AppLanguage, isLoggedIn: Boolean, onNeedLogin: () -> Unit) {
        // Logged-out users get the panel closed and the login callback, and no request is made.
        if (!isLoggedIn) {
            _state.update { it.copy(error = null, showVirtualGiftPanel = false) }
            onNeedLogin()
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(giftSending = true, error = null) }
            try {
                // A new 32-character hex id is generated for each send.
                val localEventId = UUID.randomUUID().toString().replace("-", "").take(32)
                val event = withContext(Dispatchers.IO) { fetchVirtualGiftEvent(skuId, localEventId) }
                // The effect and ticker item are queued as soon as the server returns the event,
                // before the balance request.
                giftEffectPlayer.enqueue(event, language, live = true)
                giftTicker.enqueue(listOf(event), live = true)
                val balance = withContext(Dispatchers.IO) { walletBalance() }.resolvedBalance
                _state.update {
                    val events = (it.virtualGiftEvents + event).takeLast(8)
                    virtualGiftEventsSinceId = max(virtualGiftEventsSinceId, event.id)
                    it.copy(
                        virtualGiftEvents = events,
                        showVirtualGiftPanel = false,
                        giftSending = false,
                        giftTickerLanes = giftTicker.snapshot(),
                        balanceText = String.format("%.2f", balance),
                    )
                }
                // 主播自己送出的礼物记为已看过
                if (isLiveHost) {
                    val viewerId = liveViewerUserId
                    if (viewerId != null && viewerId > 0) {
                        VirtualGiftHostSeenStore.advanceMaxSeenId(
                            appContext,
                            viewerId,
                            invitationId,
                            event.id,
                        )
                    }
                }
                // Refreshing stats updates the gift numbers used for the session badge.
                refreshStats()
            } catch (error: ApiException) {
                // A 401 is handled as a login prompt rather than an error message.
                if (error.statusCode == 401) {
                    _state.update { it.copy(error = null, showVirtualGiftPanel = false, giftSending = false) }
                    onNeedLogin()
                } else {
                    _state.update { it.copy(giftSending = false, error = userFacingLiveRoomError(error)) }
                }
            } catch (error: Exception) {
                _state.update { it.copy(giftSending = false, error = userFacingLiveRoomError(error)) }
            }
        }
    }

    fun setShowVirtualGiftPanel(show: Boolean) {
        _state.update { it.copy(showVirtualGiftPanel = show) }
    }

    /**
     * A logged-out call only clears the error; blank input, preset mode or hidden comments send
     * nothing.
     */
    fun submitComment(isLoggedIn: Boolean, loginRequiredMessage: String) {
        if (!isLoggedIn) {
            _state.update { it.copy(error = null) }
            return
        }
        val content = _state.value.commentInput.trim()
        if (content.isEmpty() || _state.value.isPresetMode || _state.value.commentsHidden) return
        viewModelScope.launch {
            _state.update { it.copy(sending = true, error = null) }
            try {
                val item = withContext(Dispatchers.IO) { postSubmittedComment(content) }
                // Raised here as well because appendLiveComment returns early when comments are
                // hidden.
                item.id.toIntOrNull()?.let { liveCommentsSinceRealId = max(liveCommentsSinceRealId, it) }
                appendLiveComment(item)
                // The input is cleared only after a successful post, so failed text stays for a
                // retry.
                _state.update { it.copy(sending = false, commentInput = "") }
            } catch (error: Exception) {
                _state.update { it.copy(sending = false, error = userFacingLiveRoomError(error)) }
            }
        }
    }

    fun setCommentInput(value: String) {
        _state.update { it.copy(commentInput = value) }
    }

    /** 切换"清屏"模式。 */
    fun toggleScreenCleared() {
        _state.update { it.copy(screenCleared = !it.screenCleared) }
    }

    /** 切换 right rail 展开 / 折叠。 */
    fun toggleActionRail() {
        _state.update { it.copy(actionRailExpanded = !it.actionRailExpanded) }
    }

    /** 打开/关闭「礼物排行榜」面板，打开时加载榜单 */
    fun setShowGiftLeaderboard(show: Boolean) {
        _state.update { it.copy(showGiftLeaderboard = show) }
        if (show)
            loadGiftLeaderboard()
    }

    /**
     * The state is read back from the player after toggling rather than assumed to have flipped.
     */
    fun toggleMusic() {
        musicPlayer.toggle()
        syncMusicPlayingState(musicPlayer.isPlaying())
    }

    /** Starts the room's music after a tap when it is not playing yet (autoplay needs a gesture). */
    fun resumeHostMusic() {
        // Does nothing when the room has no music track.
        if (hasMusicTrack && !musicPlayer.isPlaying()) toggleMusic()
    }

    /**
     * 打开音量面板，拉一次 MusicVolumePreferences 当前百分比写进 uiState。
     */
    fun showVolumeControl() {
        _state.update {
            it.copy(
                showVolumeControl = true,
                musicVolumePercent = MusicVolumePreferences.volumePercent(appContext),
            )
        }
    }

    fun closeVolumeControl() {
        _state.update { it.copy(showVolumeControl = false) }
    }

    /**
     * 音量百分比限制在 0..100，同步到播放器并写入 UI state。
     */
    fun setMusicVolumePercent(percent: Int) {
        // Example: 150 becomes 100 and the player gets 1.0; -5 becomes 0.
        val clamped = percent.coerceIn(0, 100)
        musicPlayer.setVolume(clamped / 100f)
        _state.update { it.copy(musicVolumePercent = clamped) }
    }

    // Pushes the current room state to the live session; does nothing until a session is bound.
    private fun syncLiveSession(forceStart: Boolean = false) {
        if (!sessionBound) return
        val state = _state.value
        // Formats the newest comment as "name: content", using the localized guest label when the
        // name is null.
        val latestMessage = state.liveComments.lastOrNull()?.let { comment ->
            "${comment.userName ?: WeddingPlanStringRes.get(R.string.live_room_guest, sessionLanguage)}: ${comment.content}"
        }
        val snapshot = InvitationLiveRoomSessionSnapshot(
            invitationId = invitationId,
            title = sessionTitle,
            subtitle = sessionSubtitle,
            hasMusic = hasMusicTrack,
            isMusicPlaying = musicPlayer.isPlaying(),
            confirmedCount = state.stats?.confirmedCount ?: 0,
            giftCount = giftBadgeCount(state),
            latestMessage = latestMessage,
            isUrdu = sessionLanguage == AppLanguage.UG
        )
        // forceStart is used only from loadInitial; every other sync updates the running session.
        if (forceStart) {
            InvitationLiveRoomSessionCoordinator.start(appContext, snapshot)
        } else {
            InvitationLiveRoomSessionCoordinator.update(appContext, snapshot)
        }
    }

    /**
     * Clearing the bridge callback first means later session toggles no longer reach this
     * ViewModel.
     */
    fun stopLiveSession() {
        InvitationLiveRoomSessionBridge.setOnToggleMusic(null)
        InvitationLiveRoomSessionCoordinator.stop(appContext)
        sessionBound = false
    }

    fun dismissError() {
        _state.update { it.copy(error = null) }
    }

    /**
     * Presence stops first so the leave call is sent; unsent likes are dropped because their flush
     * job is cancelled; the player is released last, after the session stops.
     */
    public override fun onCleared() {
        stopLivePresenceTasks()
        liveLikeFlushJob?.cancel()
        liveLikePollJob?.cancel()
        liveLikeLeaderboardRefreshJob?.cancel()
        stopLiveSession()
        musicPlayer.release()
        super.onCleared()
    }
}
