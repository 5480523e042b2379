/*
 * Suspends on the gift transfer authorization service and hands its Result back unchanged.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.models.GiftTransferAuthStatusDto

internal suspend fun InvitationEditorViewModel.authorizeGiftTransferResult(): Result<GiftTransferAuthStatusDto> =
    giftTransferAuthService.applyAuthorization()
