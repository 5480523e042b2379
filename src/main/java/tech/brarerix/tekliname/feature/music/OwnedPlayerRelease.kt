package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Uses [sharedPlayer] when one is given; otherwise creates a player that is released when it leaves composition.
 */
@Composable
internal fun rememberOwnedMusicPlayer(sharedPlayer: OwnedMusicPlayer?): OwnedMusicPlayer {
    val context = LocalContext.current
    // Chosen once, so a later change of sharedPlayer is ignored.
    val ownedPlayer = remember { sharedPlayer ?: OwnedMusicPlayer(context) }
    DisposableEffect(ownedPlayer) {
        onDispose {
            // Only a player created here is released. A shared one stays with its owner.
            if (sharedPlayer == null) ownedPlayer.release()
        }
    }
    return ownedPlayer
}
