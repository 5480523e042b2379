/*
 * Draws a close icon button whose click runs the onClose callback it was built with.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class CloseIconButton(
    private val onClose: () -> Unit,
) {
    @Composable
    fun Content() {
        IconButton(onClick = onClose) {
            // A null contentDescription leaves the icon without a spoken label for accessibility
            // services.
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
            )
        }
    }
}
