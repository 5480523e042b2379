/*
 * Plays purchased tracks from an in-app playlist through one MediaPlayer at a time and publishes
 * all playback facts as an OwnedMusicPlayerState StateFlow. setPlaylist fills the list that every
 * other control indexes into. playAt releases the old player, builds a new one and prepares it
 * asynchronously. The prepared listener then starts playback and a main-looper tick that polls
 * position every 400 ms. Completion goes through handleEnded, which repeats or advances according
 * to the play mode, and shuffle draws from a bag of unplayed indices that is cleared whenever the
 * list or mode changes.
 */
package tech.brarerix.tekliname.feature.music

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto

/**
 * 「我的音乐」本地列表播放（MediaPlayer）。
 */
class OwnedMusicPlayer(context: Context) {
    /**
     * Null when nothing is loaded, and after stop or a player error.
     */
    private var player: MediaPlayer? = null
    /**
     * Reset before each prepare and set by the prepared listener; toggle ignores calls while it is
     * false.
     */
    private var prepared = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Playlist indices still to be played in the current shuffle round; entries are taken from the
     * front.
     */
    private var shuffleBag: MutableList<Int> = mutableListOf()

    private val _state = MutableStateFlow(OwnedMusicPlayerState())
    val state: StateFlow<OwnedMusicPlayerState> = _state.asStateFlow()

    /**
     * Reposts itself even while player is null, so it runs until removeCallbacks is called.
     */
    private val tick = object : Runnable {
        override fun run() {
            player?.let { p ->
                runCatching {
                    _state.update { s ->
                        val cur = p.currentPosition.toLong().coerceAtLeast(0L)
                        // Keeps the existing duration, such as the estimate from track.duration,
                        // when the player reports 0 or less.
                        val dur = p.duration.takeIf { it > 0 }?.toLong() ?: s.durationMs
                        s.copy(
                            isPlaying = p.isPlaying,
                            currentTimeMs = cur,
                            durationMs = dur,
                        )
                    }
                }
            }
            handler.postDelayed(this, 400L)
        }
    }

    fun setPlaylist(items: List<MusicPurchaseItemDto>, keepCurrent: Boolean = true) {
        // Only items with a playable URL are kept, so every playlist index can be played.
        val withUrl = items.filter { it.playableUrl() != null }
        // Tracks are identified by musicId, falling back to id.
        val prevId = _state.value.currentTrack?.let { it.musicId ?: it.id }
        // For example, if the current track's id is found at new index 3, the index becomes 3. If
        // it is missing or keepCurrent is false, the old index is kept when still in range,
        // otherwise 0, or -1 for an empty list. Playback is not touched.
        val nextIndex = when {
            keepCurrent && prevId != null -> withUrl.indexOfFirst { (it.musicId ?: it.id) == prevId }.takeIf { it >= 0 }
            else -> null
        } ?: if (withUrl.isNotEmpty()) {
            _state.value.currentIndex.takeIf { it in withUrl.indices } ?: 0
        } else {
            -1
        }
        // Bag indices refer to the old list, so they are discarded.
        shuffleBag.clear()
        _state.update { it.copy(playlist = withUrl, currentIndex = nextIndex) }
    }

    fun play(item: MusicPurchaseItemDto) {
        // Matches by id only; an item that was filtered out for lacking a URL is ignored.
        val idx = _state.value.playlist.indexOfFirst { it.id == item.id }
        if (idx < 0) return
        // Choosing the current track again pauses or resumes it instead of restarting it.
        if (_state.value.currentIndex == idx && player != null) {
            toggle()
            return
        }
        playAt(idx)
    }

    fun toggle() {
        if (_state.value.playlist.isEmpty()) return
        if (_state.value.currentIndex < 0) {
            playAt(0)
            return
        }
        // With no player, for example after stop, the current track is reloaded from scratch.
        val p = player ?: run {
            playAt(_state.value.currentIndex)
            return
        }
        if (!prepared) return
        if (p.isPlaying) {
            p.pause()
            _state.update { it.copy(isPlaying = false) }
        } else {
            p.start()
            _state.update { it.copy(isPlaying = true) }
            ensureTicking()
        }
    }

    fun pause() {
        player?.pause()
        _state.update { it.copy(isPlaying = false) }
    }

    /**
     * Keeps the playlist, index and mode, so a later toggle reloads the same track.
     */
    fun stop() {
        handler.removeCallbacks(tick)
        player?.apply {
            runCatching {
                stop()
                release()
            }
        }
        player = null
        _state.update { it.copy(isPlaying = false, currentTimeMs = 0L, durationMs = 0L) }
    }

    fun release() {
        stop()
        // Also clears the playlist, index and mode back to their defaults.
        _state.value = OwnedMusicPlayerState()
    }

    /** 下一首；[manual] 为 true 时单曲循环下仍切换到下一首。 */
    fun next(manual: Boolean = true) {
        val st = _state.value
        if (st.playlist.isEmpty()) return
        // An index of -1 counts as 0, so in LIST mode next plays index 1.
        val from = st.currentIndex.coerceAtLeast(0)
        // A manual skip in SINGLE mode still moves forward; with size 3 and from 2, it plays 0.
        val idx = if (manual && st.playMode == OwnedMusicPlayMode.SINGLE) {
            (from + 1) % st.playlist.size
        } else {
            nextIndex(from, st)
        }
        playAt(idx)
    }

    fun previous() {
        val st = _state.value
        if (st.playlist.isEmpty()) return
        // More than 3 s into a track, previous restarts that track instead of changing track.
        if (st.currentTimeMs > 3_000L) {
            seekTo(0L)
            return
        }
        val from = st.currentIndex.coerceAtLeast(0)
        // Steps back with wraparound; with size 3 and from 0, it plays 2.
        val idx = if (st.playMode == OwnedMusicPlayMode.SINGLE) {
            (from - 1 + st.playlist.size) % st.playlist.size
        } else {
            prevIndex(from, st)
        }
        playAt(idx)
    }

    fun seekTo(ms: Long) {
        val p = player ?: return
        val d = ms.coerceAtLeast(0L).toInt()
        runCatching { p.seekTo(d) }
        // State is updated even if the seek threw.
        _state.update { it.copy(currentTimeMs = d.toLong()) }
    }

    fun cycleMode() {
        _state.update { it.copy(playMode = it.playMode.next()) }
        shuffleBag.clear()
    }

    private fun playAt(index: Int) {
        val st = _state.value
        // An out-of-range index or a track without a URL leaves the current player running.
        if (index !in st.playlist.indices) return
        val track = st.playlist[index]
        val url = track.playableUrl() ?: return
        handler.removeCallbacks(tick)
        player?.apply {
            runCatching {
                stop()
                release()
            }
        }
        player = null
        // Shows an estimate until prepared, for example duration 215 becomes 215000 ms and null
        // becomes 0.
        val durMs = ((track.duration ?: 0) * 1000L).coerceAtLeast(0L)
        _state.update {
            it.copy(
                currentIndex = index,
                isPlaying = false,
                currentTimeMs = 0L,
                durationMs = durMs,
            )
        }
        try {
            prepared = false
            val mp = MediaPlayer().also { player = it }
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build(),
            )
            mp.setDataSource(url)
            mp.isLooping = false
            // Returns at once; playback begins in the prepared listener.
            mp.prepareAsync()
            mp.setOnPreparedListener { p ->
                val d = p.duration.takeIf { it > 0 }?.toLong() ?: _state.value.durationMs
                prepared = true
                p.start()
                _state.update { it.copy(isPlaying = true, durationMs = d) }
                ensureTicking()
            }
            mp.setOnCompletionListener {
                handleEnded()
            }
            // Clears player only if it is still this instance. Returning true marks the error as
            // handled, so MediaPlayer does not then call the completion listener.
            mp.setOnErrorListener { e, _, _ ->
                _state.update { it.copy(isPlaying = false) }
                handler.removeCallbacks(tick)
                if (player === e) player = null
                e.release()
                true
            }
            player = mp
        } catch (e: Exception) {
            runCatching { player?.release() }
            player = null
            _state.update { it.copy(isPlaying = false) }
        }
    }

    private fun handleEnded() {
        when (_state.value.playMode) {
            // Restarts the same prepared player, because looping is turned off above.
            OwnedMusicPlayMode.SINGLE -> {
                seekTo(0L)
                player?.start()
                _state.update { it.copy(isPlaying = true) }
                ensureTicking()
            }
            // Passing manual = false lets nextIndex follow the mode.
            OwnedMusicPlayMode.LIST, OwnedMusicPlayMode.SHUFFLE -> next(manual = false)
        }
    }

    private fun nextIndex(from: Int, st: OwnedMusicPlayerState): Int = when (st.playMode) {
        OwnedMusicPlayMode.SINGLE -> from
        OwnedMusicPlayMode.LIST -> (from + 1) % st.playlist.size
        OwnedMusicPlayMode.SHUFFLE -> {
            // Refills with every index except from, shuffled; with size 4 and from 1, it holds a
            // permutation of [0, 2, 3]. The bag stays empty only for size 1, where the fallback
            // gives (0 + 1) % 1 = 0.
            if (shuffleBag.isEmpty()) rebuildShuffleBag(excluding = from, size = st.playlist.size)
            if (shuffleBag.isEmpty()) {
                (from + 1) % st.playlist.size
            } else {
                shuffleBag.removeAt(0)
            }
        }
    }

    private fun prevIndex(from: Int, st: OwnedMusicPlayerState): Int = when (st.playMode) {
        OwnedMusicPlayMode.SINGLE, OwnedMusicPlayMode.LIST ->
            (from - 1 + st.playlist.size) % st.playlist.size
        OwnedMusicPlayMode.SHUFFLE -> {
            // The bag is rebuilt on every previous, so the step picks a random other track and
            // drops the rest of the round.
            rebuildShuffleBag(excluding = from, size = st.playlist.size)
            if (shuffleBag.isEmpty()) {
                (from - 1 + st.playlist.size) % st.playlist.size
            } else {
                shuffleBag.removeAt(0)
            }
        }
    }

    private fun rebuildShuffleBag(excluding: Int, size: Int) {
        shuffleBag = (0 until size).filter { it != excluding }.shuffled().toMutableList()
    }

    private fun ensureTicking() {
        // Removing the pending tick first keeps a single polling chain running.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }
}
