package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.MusicVolumePreferences
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionBridge

class InvitationLiveRoomViewModel(
    private val api: TekliNameApi,
    private val musicPlayer: InvitationMusicPlayer,
    private val appContext: Context,
    private val invitationId: Int
) : ViewModel() {

    private val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state.asStateFlow()

    private val liveSocket = InvitationLiveRoomWebSocket(viewModelScope = viewModelScope)
    private val wsJson = Json { ignoreUnknownKeys = true; isLenient = true }
    val giftEffectPlayer = VirtualGiftEffectPlayer(viewModelScope)
    private val giftTicker = VirtualGiftTickerController()

    private var liveLikeSessionId: String = ""
    private var liveViewerKey: String = ""
    private var liveViewerDisplayName: String = ""
    private val liveLikePrefs: SharedPreferences by lazy {
        appContext.getSharedPreferences("brarerix_live_likes", Context.MODE_PRIVATE)
    }
    private var liveViewerUserId: Int? = null
    private var liveAccessToken: String? = null
    private var sessionBound = false
    private var hasMusicTrack = false
    private var isLiveHost = false
    private var livePresenceActive = false
    private var livePresenceHeartbeatJob: Job? = null
    private var livePresencePollJob: Job? = null
    private var liveCommentsHydrated = false
    private var liveCommentsSincePresetId: Int = 0
    private var liveCommentsSinceRealId: Int = 0
    private var virtualGiftEventsSinceId: Int = 0
    private var virtualGiftEventsHydrated = false
    private var virtualGiftEventsHydrateInFlight = false
    private val virtualGiftEventsHydrateMutex = Mutex()
    private var serverLiveTotalLikes: Int = 0
    private var pendingLiveLikeCount: Int = 0
    private var isFlushingLiveLikes = false
    private var liveLikeFlushJob: Job? = null
    private var liveLikePollJob: Job? = null
    private var liveLikeLeaderboardRefreshJob: Job? = null
    private var liveLikeHeartSeq: Int = 0
    private var lastLikeBurstToastAt: Long = 0L
    private var sessionLanguage: AppLanguage = AppLanguage.ZH
    private var sessionTitle: String = ""
    private var sessionSubtitle: String = ""
    private var musicTrackId: Int? = null
    private var musicTrackUrl: String? = null
    private var hostMusicWebView: WebView? = null

    init {
        // A play is reported only when playback turns on. The state is then read from the player
        // itself rather than from the callback argument.
        musicPlayer.onPlaybackChanged = { playing ->
            if (playing) {
                reportMusicPlayIfNeeded()
            }
            syncMusicPlayingState(musicPlayer.isPlaying)
        }
    }

    private fun publishLikeTotal() {
        // The shown count is the server total plus the pending local count, floored at 0. For
        // example, 120 plus 3 pending shows 123.
        val total = (serverLiveTotalLikes + pendingLiveLikeCount).coerceAtLeast(0)
        _state.update { it.copy(totalLikes = total) }
    }

    private fun applyServerLiveTotalLikes(total: Int) {
        // The server total only ever raises the known count.
        val clamped = total.coerceAtLeast(0)
        if (clamped > serverLiveTotalLikes) {
            serverLiveTotalLikes = clamped
        }
        publishLikeTotal()
    }

    private fun giftBadgeCount(state: InvitationLiveRoomUiState): Int {
        // Counts from stats win whenever stats is loaded. The leaderboard sizes are used only
        // before that. For example, giftCount 2, vgiftPeopleCount 5 and likePeopleCount 4 give a
        // badge of 11.
        val vendorGiftPeople =
            state.stats?.giftCount ?: state.giftLeaderboard.size
        val virtualGiftPeople =
            state.stats?.vgiftPeopleCount ?: state.virtualGiftLeaderboardPeopleCount
        return vendorGiftPeople + virtualGiftPeople + state.likePeopleCount
    }

    private fun publishGiftTicker() {
        _state.update { it.copy(giftTickerLanes = giftTicker.snapshot()) }
    }

    fun onGiftTickerLaneFinished(lane: Int) {
        giftTicker.onLaneFinished(lane)
        publishGiftTicker()
    }

    fun attachHostMusicWebView(webView: WebView) {
        hostMusicWebView = webView
        // The state is applied at once, so a view attached mid-playback matches the current music
        // state.
        syncHostMusicVisualState(_state.value.musicPlaying)
    }

    private fun syncMusicPlayingState(isPlaying: Boolean) {
        _state.update { it.copy(musicPlaying = isPlaying) }
        syncHostMusicVisualState(isPlaying)
        syncLiveSession()
    }

    private fun syncHostMusicVisualState(isPlaying: Boolean) {
        hostMusicWebView?.let { webView ->
            syncHostMusicVisualState(webView, isPlaying)
        }
    }

    fun configureLiveViewer(isHost: Boolean, user: UserProfileDto?) {
        isLiveHost = isHost
        liveViewerDisplayName = user?.resolvedDisplayName()?.trim().orEmpty()
        // A non-positive id is treated as no signed-in user.
        liveViewerUserId = user?.id?.takeIf { it > 0 }
        // The viewer key becomes "user:<id>" only when a user id and a non-blank access token both
        // exist. Otherwise any earlier key is left as it was.
        if (liveViewerUserId != null && !TokenStore(appContext).accessToken().isNullOrBlank()) {
            liveViewerKey = "user:$liveViewerUserId"
        }
    }

    fun loadInitial(detail: PublicInvitationDetailDto, language: AppLanguage, user: UserProfileDto? = null) {
        sessionLanguage = language
        configureLiveViewer(detail.isHost(), user)
        sessionTitle = detail.displayTitle(language)
        sessionSubtitle = WeddingPlanStringRes.get(R.string.live_room_subtitle, language)
        musicTrackId = detail.resolvedMusicId()
        musicTrackUrl = detail.resolvedMusicUrlString().takeIf { it.isNotBlank() }
        hasMusicTrack = detail.resolvedMusicUrlString().isNotBlank()
        musicPlayer.load(MediaUrl.absolute(detail.resolvedMusicUrlString()))
        // Hidden comments empty the comment list and force preset mode off, whatever the state
        // held before.
        _state.update {
            it.copy(
                musicVolumePercent = MusicVolumePreferences.volumePercent(appContext),
                commentsDisabled = detail.commentsHidden,
                liveComments = if (detail.commentsHidden) emptyList() else it.liveComments,
                isPresetMode = if (detail.commentsHidden) false else it.isPresetMode,
            )
        }
        sessionBound = true
        InvitationLiveRoomSessionBridge.setOnToggleMusic { toggleMusic() }
        syncLiveSession(forceStart = true)
        startLiveSocket(language)
        // These refreshes run one after another in a single coroutine, in this order, and are
        // cancelled with the ViewModel.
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

    fun startLiveSocket(language: AppLanguage) {
        liveAccessToken = TokenStore(appContext).accessToken()
        // All handlers are assigned before connect, so events arriving during connect have a
        // handler.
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
                // The language captured here is the one passed at connect time, not a later
                // sessionLanguage.
                handleVirtualGift(data, language)
            }
        }
        liveSocket.onLikeBurst = { data ->
            val viewerKey = data.optString("viewer_key", "")
            val totalLikes = data.optInt("total_likes", -1)
            if (totalLikes >= 0) {
                applyServerLiveTotalLikes(totalLikes)
            }
            scheduleLiveLikeLeaderboardRefresh()
            val burstCount = data.optInt("burst_count", 0)
            if (burstCount > 0) {
                // The viewer's own bursts get no hearts or toast. They still update the total and
                // the leaderboard.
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
        liveSocket.onViewerJoin = { data ->
            val onlineCount = data.optInt("online_count", -1)
            if (onlineCount >= 0) {
                applyLiveOnlineCount(onlineCount, trustServer = true)
            }
            val viewerKey = data.optString("viewer_key", "")
            if (!shouldSkipSelfLiveToast(viewerKey)) {
                val name = data.optString("display_name", "").trim()
                // A join with a blank name updates the count but shows no toast.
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

    fun stopLiveSocket() {
        // Presence tasks stop before the socket disconnects.
        stopLivePresenceTasks()
        liveSocket.disconnect(false)
        _state.update { it.copy(liveSocketConnected = false) }
    }

    private fun reportMusicPlayIfNeeded() {
        val id = musicTrackId
        // A track id takes priority over the URL. With neither, nothing is reported.
        if (id != null) {
            MusicPlayTracker.reportMusicPlay(id, "invitation_view", api)
            return
        }
        musicTrackUrl?.let { url ->
            MusicPlayTracker.reportMusicPlayByUrl(url, "invitation_view", api)
        }
    }
}
