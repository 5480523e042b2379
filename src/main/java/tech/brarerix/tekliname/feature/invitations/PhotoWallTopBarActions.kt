/*
 * Shows the upload button in the top bar only when uploads are allowed. Tapping it warns a
 * logged-out user with a toast or opens the system image picker. The button stays disabled while
 * an upload runs.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.R

@Composable
internal fun RowScope.PhotoWallTopBarActions(
    canUpload: Boolean,
    isLoggedIn: Boolean,
    context: Context,
    picker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    state: State<PhotoWallUiState>,
) {
    if (canUpload) {
        // ImageOnly limits the picker to images, and its result is a list of Uri values.
        IconButton(
            onClick = { if (!isLoggedIn) Toast.makeText(context, context.getString(R.string.photos_only_host_can_upload), Toast.LENGTH_SHORT).show() else picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
            enabled = !state.value.isUploading,
        ) { PhotoWallUploadIcon(state) }
    }
}
