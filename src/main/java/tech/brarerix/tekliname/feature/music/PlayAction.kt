/*
 * Bundles everything a play request needs into a no-argument function object, so each item can
 * have its own callback. Calling it forwards the captured values to onPlay, with item moved to the
 * last position. The players, the shared Compose states and the API are passed as is, so onPlay
 * can act on them.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.feature.invitations.InvitationMusicPlayer

internal class PlayAction(
    private val item: BackgroundMusicItemDto,
    private val filtered: List<BackgroundMusicItemDto>,
    private val libraryPlayer: OwnedMusicPlayer,
    private val scope: CoroutineScope,
    private val previewPlayer: InvitationMusicPlayer,
    private val previewingUrl: MutableState<String?>,
    private val isPreviewPlaying: MutableState<Boolean>,
    private val showLibraryPlayer: MutableState<Boolean>,
    private val api: TekliNameApi,
) : () -> Unit {
    override fun invoke() {
        // Arguments are positional in onPlay's order, not the constructor's; swapping
        // isPreviewPlaying and showLibraryPlayer would still compile, because both are
        // MutableState<Boolean>.
        onPlay(
            filtered,
            libraryPlayer,
            scope,
            previewPlayer,
            previewingUrl,
            isPreviewPlaying,
            showLibraryPlayer,
            api,
            item,
        )
    }
}
