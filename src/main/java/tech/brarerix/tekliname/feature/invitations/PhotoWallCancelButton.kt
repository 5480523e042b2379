/*
 * Renders a localized cancel button for the photo delete confirmation. It closes the dialog and
 * clears the pending photo id that it shares with the delete button.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun PhotoWallCancelButton(
    showDeleteConfirm: MutableState<Boolean>,
    pendingDeletePhotoId: MutableState<Int?>,
    language: AppLanguage,
) {
    // Both values are reset, so no photo stays marked for deletion.
    TextButton(
        onClick = {
            showDeleteConfirm.value = false
            pendingDeletePhotoId.value = null
        },
    ) { L10nText(R.string.common_cancel, language = language) }
}
