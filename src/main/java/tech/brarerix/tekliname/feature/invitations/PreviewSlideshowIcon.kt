/*
 * Draws the slideshow toggle: a yellow pause icon while slideshowEnabled is true, otherwise a
 * white play icon.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PauseCircle
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class PreviewSlideshowIcon(
    private val slideshowEnabled: Boolean,
) {
@Composable
operator fun invoke() {
    // The icon shape and its tint both read the same flag, so they always change together.
    Icon(
        if (slideshowEnabled) Icons.Default.PauseCircle else Icons.Default.PlayCircle,
        null,
        tint = if (slideshowEnabled) Color.Yellow else Color.White,
    )
}
}
