package tech.brarerix.tekliname.feature.invitations

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MusicVolumePreferences
import tech.brarerix.tekliname.core.network.ApiException

class InvitationLiveRoomViewModel(
    app: Application,
    private val invitationId: Int,
) : ViewModel() {

    private val appContext: Context = app.applicationContext
    private val musicPlayer = InvitationMusicPlayer(appContext)

    private val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state

    private var liveCommentsSinceRealId: Int = 0
    private var virtualGiftEventsSinceId: Int = 0
    private var liveViewerUserId: Int? = null
    private var isLiveHost: Boolean = false

    private val giftTicker = VirtualGiftTickerController(maxRecentItems = 24)

    /**
     * 送礼：先本地播放特效并入 ticker，再刷新钱包余额。
     */
    fun sendVirtualGift(skuId: Int, language: AppLanguage, isLoggedIn: Boolean, onNeedLogin: () -> Unit) {
        if (!isLoggedIn) {
            _state.update { it.copy(error = null, showVirtualGiftPanel = false) }
            onNeedLogin()
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(giftSending = true, error = null) }
            try {
                // A UUID is 36 characters with 4 dashes, so dropping the dashes leaves 32 hex
                // characters. take(32) keeps them all.
                val localEventId = UUID.randomUUID().toString().replace("-", "").take(32)
                val event = withContext(Dispatchers.IO) { virtualGiftEvent(skuId, localEventId) }
                // The effect and ticker are queued before the balance fetch, so the sender sees
                // the gift even if that fetch then fails into the error branch.
                giftEffectPlayer.enqueue(event, language, treatAsLocalSend = true)
                giftTicker.enqueue(listOf(event), soundEnabled = true)
                val balance = withContext(Dispatchers.IO) { walletBalance() }.resolvedBalance
                _state.update {
                    // Only the newest 8 events are kept in state.
                    val events = (it.virtualGiftEvents + event).takeLast(8)
                    // This runs inside update, which may retry the lambda when state changes
                    // concurrently. max keeps a repeated run harmless, so the cursor only rises.
                    virtualGiftEventsSinceId = max(virtualGiftEventsSinceId, event.id)
                    it.copy(
                        virtualGiftEvents = events,
                        showVirtualGiftPanel = false,
                        giftSending = false,
                        giftTickerEvents = giftTicker.snapshot(),
                        walletBalanceAmount = String.format("%.2f", balance),
                    )
                }
                // 主播自己送出的礼物记为已看过
                if (isLiveHost) {
                    val viewerId = liveViewerUserId
                    // Only a known, positive viewer id is recorded as seen.
                    if (viewerId != null && viewerId > 0) {
                        VirtualGiftHostSeenStore.advanceMaxSeenId(
                            appContext,
                            viewerId,
                            invitationId,
                            event.id,
                        )
                    }
                }
                refreshStats()
            } catch (error: ApiException) {
                // A 401 means the session is no longer valid, so it is handled like a logged-out
                // send: close the panel, show no error and ask for login.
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

    fun submitComment(isLoggedIn: Boolean, loginRequiredMessage: String) {
        // When logged out, the error is cleared and nothing is sent.
        if (!isLoggedIn) {
            _state.update { it.copy(error = null) }
            return
        }
        val content = _state.value.commentInput.trim()
        // Blank input after trim, preset mode and hidden comments all skip sending without
        // touching state.
        if (content.isEmpty() || _state.value.isPresetMode || _state.value.commentsHidden) return
        viewModelScope.launch {
            _state.update { it.copy(sending = true, error = null) }
            try {
                val item = withContext(Dispatchers.IO) { submitCommentItem(content) }
                // Non-numeric ids leave the cursor unchanged. It only ever moves up.
                item.id.toIntOrNull()?.let { liveCommentsSinceRealId = max(liveCommentsSinceRealId, it) }
                appendLiveComment(item)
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

    fun toggleMusic() {
        musicPlayer.toggle()
        // Playing state is read back from the player after toggling, so the UI follows actual
        // playback.
        syncMusicPlayingState(musicPlayer.isPlaying())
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
        // For example, 150 becomes 100 and reaches the player as 1.0f, and 40 becomes 0.4f.
        val clamped = percent.coerceIn(0, 100)
        musicPlayer.setVolume(clamped / 100f)
        _state.update { it.copy(musicVolumePercent = clamped) }
    }

}
