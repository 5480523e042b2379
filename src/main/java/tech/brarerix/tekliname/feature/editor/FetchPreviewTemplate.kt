package tech.brarerix.tekliname.feature.editor

/**
 * Loads the preview template from the api for the view model's invitationId.
 */
internal suspend fun InvitationEditorViewModel.fetchPreviewTemplate() =
    api.fetchTemplateForPreview(invitationId)
