/*
 * Shows gift effects one at a time from a first-in, first-out queue and publishes the one now
 * showing through state. Each enqueue skips event ids it has already seen, builds a payload and
 * starts playback if nothing is showing. playNextIfIdle puts the next payload in state and
 * schedules finishCurrent for after its duration. finishCurrent clears the state and moves on to
 * the next entry. The queue, playedIds and finishJob are shared by these calls and by the
 * coroutines launched on scope.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

/**
 * Antrian efek fullscreen.
 * Tiap [VirtualGiftEventDto.id] hanya diputar sekali.
 */
class VirtualGiftEffectPlayer(
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow(VirtualGiftEffectUiState())
    val state: StateFlow<VirtualGiftEffectUiState> = _state.asStateFlow()

    private val queue = ArrayDeque<VirtualGiftEffectPayload>()
    private val playedIds = mutableSetOf<Int>()
    private var finishJob: Job? = null

    /**
     * Ids added here count as already played, so later enqueue calls for them are ignored.
     */
    fun markHydrated(eventIds: Collection<Int>) {
        playedIds.addAll(eventIds)
    }

    fun enqueue(
        event: VirtualGiftEventDto,
        language: AppLanguage,
        live: Boolean = true,
    ) {
        // Set.add returns false for an id it already holds, so each id is queued at most once.
        if (!playedIds.add(event.id)) return
        val rawUrl = event.effectAbsoluteUrl()
        val kind =
            VirtualGiftEffectResolver.resolveKind(
                effectType = event.effectType,
                effectUrl = rawUrl,
            )
        queue.addLast(
            VirtualGiftEffectPayload(
                id = event.id,
                caption = event.tickerText(language),
                iconUrl = event.iconAbsoluteUrl(),
                effectUrl = if (kind == VirtualGiftEffectKind.BURST) null else rawUrl,
                kind = kind,
                isCatchup = !live,
            ),
        )
        playNextIfIdle()
    }

    fun enqueue(
        events: List<VirtualGiftEventDto>,
        language: AppLanguage,
        live: Boolean,
    ) {
        // Sorting by id queues older events first, so ids 7, 3, 5 play as 3, 5, 7.
        events.sortedBy { it.id }.forEach { enqueue(it, language, live) }
    }

    /**
     * Cancelling the pending timer stops it from firing later and cutting the next effect short.
     */
    fun finishCurrent() {
        finishJob?.cancel()
        finishJob = null
        _state.update { VirtualGiftEffectUiState() }
        playNextIfIdle()
    }

    private fun playNextIfIdle() {
        // Only one effect shows at a time, and a non-null current means one is still playing.
        if (_state.value.current != null || queue.isEmpty()) return
        val next = queue.removeFirst()
        _state.update { VirtualGiftEffectUiState(current = next, burstActive = false) }
        if (next.kind != VirtualGiftEffectKind.VIDEO) {
            scope.launch {
                // After a 30 ms pause, burstActive turns true only if the same payload is still
                // current, which is checked by identity.
                delay(30)
                _state.update { if (it.current === next) it.copy(burstActive = true) else it }
            }
        }
        // This timer ends playback after durationMs, for example 3200 ms for a live IMAGE.
        finishJob =
            scope.launch {
                delay(next.durationMs)
                finishCurrent()
            }
    }
}
