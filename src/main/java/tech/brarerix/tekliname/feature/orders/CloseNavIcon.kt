/*
 * Draws a close button for the order detail bar that runs the supplied callback when tapped.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class CloseNavIcon(private val onClose: (() -> Unit)?) {
    @Composable
    fun OrderDetailCloseNavIcon() {
        // With a null callback nothing is drawn, so the navigation slot stays empty.
        if (onClose != null) {
            IconButton(onClick = onClose) {
                Icon(Icons.Rounded.Close, contentDescription = "閉じる")
            }
        }
    }
}
