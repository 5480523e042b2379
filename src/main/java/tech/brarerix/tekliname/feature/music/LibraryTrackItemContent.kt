/*
 * Emits one lazy-list row per filtered purchase and marks the track the player currently holds. A
 * tap starts playback through the owned player with the filtered list passed along, writes any
 * updated list it returns into items, and then opens the full player.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * One row per purchased track, marking the track the player currently holds and whether it is playing.
 */
internal fun LazyListScope.libraryTrackItems(
    filteredItems: List<MusicPurchaseItemDto>,
    language: AppLanguage,
    ownedPlayer: OwnedMusicPlayer,
    scope: CoroutineScope,
    api: TekliNameApi,
    playerState: State<OwnedMusicPlayerState>,
    items: MutableState<List<MusicPurchaseItemDto>>,
    showFullPlayer: MutableState<Boolean>,
) {
    // Rows are keyed by id, so filteredItems must not contain two entries with the same id.
    items(filteredItems, key = { it.id }) { dto ->
        val currentTrack = playerState.value.currentTrack
        val isActive = currentTrack != null && currentTrack.id == dto.id
        // A current track that is paused counts as active but not playing.
        val isPlaying = playerState.value.isPlaying && playerState.value.currentTrack?.id == dto.id
        // items and showFullPlayer are not remember keys, so the lambda keeps the holders captured
        // when it was first built.
        val onClick = remember(ownedPlayer, filteredItems, scope, api, dto) {
            {
                ownedPlayer.playFromLibrary(dto, filteredItems, scope, api) { updated -> items.value = updated }
                showFullPlayer.value = true
            }
        }
        LibraryTrackRow(dto, language, isActive, isPlaying, onClick)
    }
}
