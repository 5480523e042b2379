package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

class InvitationLiveRoomViewModel(private val invitationId: Int) : ViewModel() {
    private val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state

    private lateinit var appContext: Context

    private var liveViewerUserId: Int? = null

    private lateinit var giftEffectPlayer: VirtualGiftEffectPlayer

    private lateinit var giftTicker: VirtualGiftTickerController

    private var isLiveHost: Boolean = false

    private var liveCommentsSinceRealId = 0

    private var liveCommentsSincePresetId = 0

    private var liveCommentsHydrated = false

    private var virtualGiftEventsSinceId = 0

    private var virtualGiftEventsHydrated = false

    private var virtualGiftEventsHydrateInFlight = false

    private fun appendLiveComment(dto: InvitationCommentItemDto) {
        // While comments are hidden, incoming items are dropped without moving either cursor.
        if (_state.value.commentsHidden) return
        // Plain numeric ids move the real-comment cursor and "preset_N" ids move the preset
        // cursor. Both cursors only ever rise.
        dto.id.toIntOrNull()?.let { liveCommentsSinceRealId = maxOf(liveCommentsSinceRealId, it) }
        if (dto.id.startsWith("preset_")) {
            dto.id.removePrefix("preset_").toIntOrNull()?.let {
                liveCommentsSincePresetId = maxOf(liveCommentsSincePresetId, it)
            }
        }
        // A duplicate id leaves the state unchanged. Otherwise the newest 20 are kept.
        _state.update { cur ->
            if (cur.liveComments.any { it.id == dto.id }) cur
            else cur.copy(liveComments = (cur.liveComments + listOf(dto)).takeLast(20))
        }
        syncLiveSession()
    }

    private fun handleVirtualGiftEvent(dto: VirtualGiftEventDto, language: AppLanguage) {
        // A gift is played only once the first hydration has finished and no new hydration is
        // running. Otherwise it is just marked as seen, so the later hydration does not replay it.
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
            // The host's seen mark is stored only for a positive user id.
            liveViewerUserId?.takeIf { it > 0 }?.let { uid ->
                VirtualGiftHostSeenStore.advanceMaxSeenId(appContext, uid, invitationId, dto.id)
            }
        }
    }

    fun refreshStats() {
        viewModelScope.launch {
            try {
                val stats = withContext(Dispatchers.IO) {
                    fetchStats()
                }
                _state.update { it.copy(pageStats = stats) }
                syncLiveSession()
            } catch (_: Exception) {
            }
        }
    }

    fun refreshComments() {
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { fetchComments() }
                // The server page replaces both cursors outright, even lowering them, unlike the
                // max-only updates in appendLiveComment.
                liveCommentsSinceRealId = page.sinceRealId
                liveCommentsSincePresetId = page.sincePresetId
                _state.update { cur ->
                    val merged = when {
                        // Hidden comments empty the list but still count as hydrated, so the next
                        // visible page is merged rather than taken whole.
                        page.commentsHidden -> {
                            liveCommentsHydrated = true
                            emptyList()
                        }
                        // After hydration, only items with unseen ids are appended, capped at the
                        // newest 20. An empty page keeps the current list.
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
                val page = withContext(Dispatchers.IO) { fetchGiftLeaderboard() }
                _state.update { it.copy(giftLeaderboard = page.items) }
            } catch (_: Exception) {
            }
        }
    }

    fun refreshVirtualGiftLeaderboard() {
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { fetchVirtualGiftLeaderboard() }
                _state.update {
                    it.copy(
                        virtualGiftLeaderboard = page.items,
                        virtualGiftLeaderboardTotal = page.vgiftPeopleCount ?: page.items.size,
                    )
                }
            } catch (_: Exception) {
            }
        }
    }

}
