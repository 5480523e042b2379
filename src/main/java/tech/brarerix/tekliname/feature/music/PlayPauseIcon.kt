/*
 * Shows a play or pause circle icon in the given tint, with the isPlaying flag choosing both the
 * image and its content description.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PauseCircle
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class PlayPauseIcon(
    private val isPlaying: Boolean,
    private val language: AppLanguage,
    private val primary: Color,
) {
    @Composable
    fun Content() {
        Icon(
            imageVector = if (isPlaying) Icons.Filled.PauseCircle else Icons.Filled.PlayCircle,
            contentDescription = WeddingPlanStringRes.get(
                if (isPlaying) R.string.music_mall_pause_preview else R.string.music_mall_preview,
                language,
            ),
            tint = primary,
        )
    }
}
