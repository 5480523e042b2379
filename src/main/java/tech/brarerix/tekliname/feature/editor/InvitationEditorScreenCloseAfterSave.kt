/*
 * Closes the edit sheet at once when nothing is unsaved, or after an awaited save reports success.
 * A failed save leaves the sheet open.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.AppLanguage

internal suspend fun InvitationEditorScreenCloseAfterSave(
    model: InvitationEditorViewModel,
    language: AppLanguage,
    showEditSheet: MutableState<Boolean>,
) {
    if (!model.hasUnsavedChanges()) {
        showEditSheet.value = false
    } else if (model.saveAwait(language)) {
        showEditSheet.value = false
    }
}
