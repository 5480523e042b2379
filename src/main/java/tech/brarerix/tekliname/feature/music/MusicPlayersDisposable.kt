/*
 * When the disposable effect ends, releases the preview player and then the library player, in
 * that order.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.DisposableEffectResult
import tech.brarerix.tekliname.feature.invitations.InvitationMusicPlayer

private class MusicPlayersDisposable(
    private val previewPlayer: InvitationMusicPlayer,
    private val libraryPlayer: OwnedMusicPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        previewPlayer.release()
        libraryPlayer.release()
    }
}
