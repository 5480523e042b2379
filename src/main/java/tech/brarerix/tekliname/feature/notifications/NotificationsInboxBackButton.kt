/*
 * Draws the inbox back arrow as an IconButton wired to the optional callback. A null callback
 * leaves the slot empty.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class NotificationsInboxBackButton(
    private val onBack: (() -> Unit)?,
) {
    @Composable
    operator fun invoke() {
        // The back button is only shown when there is somewhere to go back to.
        val onClick = onBack
        if (onClick != null) {
            IconButton(onClick = onClick) {
                // The auto-mirrored icon flips under right-to-left layouts, so the arrow still
                // points backward.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                )
            }
        }
    }
}
