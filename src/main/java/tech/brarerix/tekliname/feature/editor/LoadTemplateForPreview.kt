/*
 * Fetches the template preview payload by the editor's invitation id, not by its template id.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.models.TemplateForPreviewPayload

internal suspend fun InvitationEditorViewModel.loadTemplateForPreview(): TemplateForPreviewPayload =
    api.fetchTemplateForPreview(invitationId)
