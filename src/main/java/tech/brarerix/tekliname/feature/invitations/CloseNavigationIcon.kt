/*
 * Draws an icon button showing the close glyph, and each click runs the onClose callback given at
 * construction.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class CloseNavigationIcon(
    private val onClose: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onClose
        ) {
            // Because contentDescription is null, accessibility services announce no label for
            // this icon.
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}
