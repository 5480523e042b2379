package tech.brarerix.tekliname.feature.editor

/**
 * Asks the view model's gift transfer auth service for its current status.
 */
internal suspend fun InvitationEditorViewModel.fetchGiftTransferAuthStatus() =
    giftTransferAuthService.fetchStatus()
