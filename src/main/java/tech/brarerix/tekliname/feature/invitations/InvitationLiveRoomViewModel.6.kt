package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

class InvitationLiveRoomViewModel(
    private val appContext: Context,
    private val invitationId: Int,
) : ViewModel() {

    private val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state.asStateFlow()
    private var isLiveHost = false
    private var liveViewerUserId: Int? = null
    private lateinit var sessionLanguage: AppLanguage
    val giftEffectPlayer = VirtualGiftEffectPlayer()
    private val giftTicker = VirtualGiftTickerController()
    private var virtualGiftEventsHydrated = false
    private val virtualGiftEventsHydrateMutex = Mutex()
    private var virtualGiftEventsHydrateInFlight = false
    private var virtualGiftEventsSinceId = 0

    /** Sinkronkan event gift baru; hidrasi riwayat dulu bila belum. */
    fun refreshVirtualGiftEvents(language: AppLanguage) {
        viewModelScope.launch {
            if (!virtualGiftEventsHydrated) {
                ensureVirtualGiftEventsHydrated()
                // The first call only hydrates, and that fetch already covers current events, so
                // nothing from it is enqueued a second time as incremental.
                return@launch
            }
            // Skipped while a hydration holds the mutex, so the same events are not enqueued by
            // both paths.
            if (virtualGiftEventsHydrateInFlight) return@launch
            try {
                val events = withContext(Dispatchers.IO) { fetchVirtualGiftEvents() }
                if (events.isEmpty()) return@launch
                giftEffectPlayer.enqueue(events, language, incremental = true)
                giftTicker.enqueue(events, incremental = true)
                publishGiftTicker()
                // Captured inside update because the lambda may rerun under contention; the last
                // run's list is the one stored.
                var merged: List<VirtualGiftEventDto> = emptyList()
                _state.update { s ->
                    merged = (s.virtualGiftEvents + events).takeLast(8)
                    s.copy(virtualGiftEvents = merged)
                }
                // The cursor becomes the highest id among the 8 kept events.
                merged.maxOfOrNull { it.id }?.let { virtualGiftEventsSinceId = it }
                if (isLiveHost) {
                    // Seen progress is stored only for a positive viewer id.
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
        if (virtualGiftEventsHydrated) return
        virtualGiftEventsHydrateMutex.withLock {
            // Checked again under the lock because another coroutine may have finished hydrating
            // while this one waited.
            if (virtualGiftEventsHydrated) return
            virtualGiftEventsHydrateInFlight = true
            try {
                val events = withContext(Dispatchers.IO) { fetchVirtualGiftEvents() }
                val sinceId = events.maxOfOrNull { it.id } ?: 0
                val sorted = events.sortedBy { it.id }
                // A missing viewer id becomes 0, which disables both replay and the seen-store
                // update.
                val hostViewer = liveViewerUserId ?: 0
                val replayHost =
                    isLiveHost &&
                        hostViewer > 0 &&
                        VirtualGiftHostSeenStore.isCatchupEnabled(appContext)

                if (replayHost) {
                    val maxSeen = VirtualGiftHostSeenStore.maxSeenId(
                        appContext,
                        hostViewer,
                        invitationId,
                    )
                    val unseen = sorted.filter { it.id > maxSeen }
                    val maxReplay = 15
                    // With 20 unseen events, the oldest 5 are only marked and the newest 15 are
                    // replayed.
                    val skippedOverflow =
                        if (unseen.size > maxReplay) unseen.dropLast(maxReplay) else emptyList()
                    val toReplay =
                        if (unseen.size > maxReplay) unseen.takeLast(maxReplay) else unseen
                    val seenNoReplay = sorted.filter { it.id <= maxSeen }.map { it.id }
                    val allIds =
                        seenNoReplay + skippedOverflow.map { it.id }

                    // Seen and overflow ids are marked before the replay is enqueued; every
                    // fetched id is marked after it.
                    giftEffectPlayer.markHydrated(allIds)
                    giftTicker.markHydrated(allIds)
                    if (toReplay.isNotEmpty()) {
                        // sessionLanguage must be assigned before a host replay reaches this
                        // point.
                        giftEffectPlayer.enqueue(
                            toReplay,
                            sessionLanguage,
                            incremental = false,
                        )
                        giftTicker.enqueue(toReplay, incremental = false)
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
                // The state keeps the newest 8 events by id.
                _state.update { s -> s.copy(virtualGiftEvents = sorted.takeLast(8)) }
            } catch (_: Exception) {
                // Panggilan berikutnya mencoba hidrasi lagi.
            } finally {
                // Cleared even on failure so that later refreshes are not blocked.
                virtualGiftEventsHydrateInFlight = false
            }
        }
    }

    fun prepareVirtualGiftPanel() {
        _state.update { it.copy(virtualGiftPanelVisible = true) }
        // With an empty SKU list the whole catalog is reloaded; otherwise only the balance is
        // refreshed.
        if (_state.value.virtualGiftSkus.isEmpty()) {
            reloadVirtualGiftCatalog()
        } else {
            refreshVirtualGiftBalance()
        }
    }

}
