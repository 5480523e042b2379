/*
 * Draws the Material list icon in white, with no content description, so accessibility services
 * treat it as decorative.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ListIcon() {
    Icon(
        imageVector = Icons.Default.List,
        contentDescription = null,
        tint = Color.White
    )
}
