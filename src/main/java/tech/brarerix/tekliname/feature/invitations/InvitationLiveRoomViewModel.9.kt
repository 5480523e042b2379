package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionBridge
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionCoordinator
import tech.brarerix.tekliname.feature.invitations.session.InvitationLiveRoomSessionSnapshot

class InvitationLiveRoomViewModel(
    private val appContext: Context,
    internal val invitationId: Int,
    private val musicPlayer: InvitationMusicPlayer
) : ViewModel() {
    internal val _state = MutableStateFlow(InvitationLiveRoomUiState())
    private var sessionBound: Boolean = false
    /**
     * Read only inside syncLiveSession after the sessionBound check, so the session fields must be
     * assigned before sessionBound is set to true, or the read throws.
     */
    private lateinit var sessionLanguage: AppLanguage
    private lateinit var sessionTitle: String
    private lateinit var sessionSubtitle: String
    private var hasMusicTrack: Boolean = false
    private var liveLikeFlushJob: Job? = null
    private var liveLikePollJob: Job? = null
    private var liveLikeLeaderboardRefreshJob: Job? = null

    // Pushes the current room state to the live session; does nothing until a session is bound.
    private fun syncLiveSession(forceStart: Boolean = false) {
        if (!sessionBound) return
        val state = _state.value
        // Only the newest comment is shown; a null userName falls back to the localized guest
        // label, and there is no message when the list is empty.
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
        // start is used only when forced; all other syncs send an update to the running session.
        if (forceStart) {
            InvitationLiveRoomSessionCoordinator.start(appContext, snapshot)
        } else {
            InvitationLiveRoomSessionCoordinator.update(appContext, snapshot)
        }
    }

    fun stopLiveSession() {
        InvitationLiveRoomSessionBridge.setOnToggleMusic(null)
        InvitationLiveRoomSessionCoordinator.stop(appContext)
        // Later syncLiveSession calls do nothing until a session is bound again.
        sessionBound = false
    }

    fun dismissError() {
        _state.update { it.copy(error = null) }
    }

    override fun onCleared() {
        stopLivePresenceTasks()
        liveLikeFlushJob?.cancel()
        liveLikePollJob?.cancel()
        liveLikeLeaderboardRefreshJob?.cancel()
        // The session is stopped before the player is released, so no later sync calls isPlaying
        // on a released player.
        stopLiveSession()
        musicPlayer.release()
        super.onCleared()
    }
}
