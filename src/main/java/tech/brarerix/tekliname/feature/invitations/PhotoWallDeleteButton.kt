/*
 * Renders a localized delete button for the photo wall confirmation dialog. On click it asks the
 * view model to delete the pending photo, closes the dialog, clears the pending id, and hides the
 * preview when the state holds at most one photo.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun PhotoWallDeleteButton(
    vm: PhotoWallViewModel,
    context: Context,
    state: State<PhotoWallUiState>,
    pendingDeletePhotoId: MutableState<Int?>,
    showDeleteConfirm: MutableState<Boolean>,
    previewIndex: MutableState<Int?>,
    language: AppLanguage,
) {
    // With no pending id, no delete is requested, but the dialog still closes.
    TextButton(
        onClick = {
            pendingDeletePhotoId.value?.let { id -> vm.deletePhoto(context, id) }
            showDeleteConfirm.value = false
            pendingDeletePhotoId.value = null
            // Close the preview when the last remaining photo is being deleted
            if (state.value.photos.size <= 1) {
                previewIndex.value = null
            }
        },
    ) { L10nText(R.string.common_delete, language = language) }
}
