package tech.brarerix.tekliname.feature.editor

/**
 * Loads template detail from the api for the view model's templateId.
 */
internal suspend fun InvitationEditorViewModel.fetchPurchaseTemplateDetail() =
    api.fetchTemplateDetail(templateId)
