/*
 * Calls the same gift transfer authorization as authorizeGiftTransferResult and returns its Result
 * unchanged.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.models.GiftTransferAuthStatusDto

internal suspend fun InvitationEditorViewModel.publishAuthResult(): Result<GiftTransferAuthStatusDto> =
    giftTransferAuthService.applyAuthorization()
