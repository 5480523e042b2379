/*
 * Draws a white info icon, filled while showInfo is true and outlined otherwise; the flag is a
 * plain Boolean fixed at construction.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class PreviewInfoIcon(
    private val showInfo: Boolean,
) {
@Composable
operator fun invoke() {
    Icon(
        if (showInfo) Icons.Default.Info else Icons.Outlined.Info,
        null,
        tint = Color.White,
    )
}
}
