/*
 * Fetches the editable configuration for the editor's invitation id from the API.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.models.EditableConfigApiResponse

internal suspend fun InvitationEditorViewModel.loadEditableConfig(): EditableConfigApiResponse =
    api.fetchEditableConfig(invitationId)
