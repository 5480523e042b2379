/*
 * Draws the Material skip-previous icon in white at a fixed 28 dp, matching the skip-next icon; it
 * takes no parameters, so callers cannot resize it.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun SkipPreviousIcon() {
    // With a null content description, screen readers announce nothing for this icon.
    Icon(
        imageVector = Icons.Default.SkipPrevious,
        contentDescription = null,
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}
