/*
 * Draws a close icon inside an IconButton and passes the tap straight to onClose, so the caller
 * decides what closing does.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun CheckinGuestCloseButton(onClose: () -> Unit) {
    IconButton(onClick = onClose) {
        Icon(Icons.Default.Close, contentDescription = "Close")
    }
}
