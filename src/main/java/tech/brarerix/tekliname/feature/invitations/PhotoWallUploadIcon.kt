/*
 * Draws a progress spinner while the state reports an upload in progress and a plus icon
 * otherwise.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun PhotoWallUploadIcon(state: State<PhotoWallUiState>) {
    // Reads state.value here, so the icon switches when isUploading changes.
    if (state.value.isUploading) {
        CircularProgressIndicator()
    } else {
        Icon(Icons.Default.Add, contentDescription = null)
    }
}
