/*
 * Draws the icon inside a live toolbar circle button at a fixed 20dp size, tinted by the caller,
 * with contentDescription passed through for accessibility.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Content of the live toolbar circle button: a 20dp icon tinted with [tint].
 */
@Composable
internal fun LiveToolbarCircleButtonContent(
    icon: ImageVector,
    contentDescription: String,
    tint: Color,
)
{
    // The size is fixed here, so every circle button using this content shows a 20dp icon.
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        modifier = Modifier.size(20.dp),
        tint = tint
    )
}
