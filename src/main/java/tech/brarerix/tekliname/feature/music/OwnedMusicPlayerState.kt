/*
 * Holds an immutable snapshot of owned-music playback: the playlist, the selected index, timing
 * and play mode.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto

data class OwnedMusicPlayerState(
    val playlist: List<MusicPurchaseItemDto> = emptyList(),
    val currentIndex: Int = -1,
    val isPlaying: Boolean = false,
    val currentTimeMs: Long = 0L,
    val durationMs: Long = 0L,
    val playMode: OwnedMusicPlayMode = OwnedMusicPlayMode.LIST
) {
    /**
     * Null when currentIndex is outside the playlist, which includes the default -1 and any empty
     * playlist.
     */
    val currentTrack: MusicPurchaseItemDto? get() = playlist.getOrNull(currentIndex)
}
