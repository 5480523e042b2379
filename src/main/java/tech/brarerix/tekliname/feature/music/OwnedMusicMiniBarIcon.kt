/*
 * Draws the mini bar's play/pause glyph: a Pause icon while playing and a PlayArrow otherwise,
 * tinted with the given color.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class OwnedMusicMiniBarIcon(private val isPlaying: Boolean, private val primary: Color) {
    @Composable
    operator fun invoke() {
        // contentDescription is null, so the icon itself gives accessibility services no label.
        Icon(
            if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
            contentDescription = null,
            tint = primary
        )
    }
}
