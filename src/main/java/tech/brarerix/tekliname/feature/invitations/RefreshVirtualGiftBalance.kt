package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto

/**
 * Private to this file, so the same name in other files here doesn't clash. It takes no
 * invitationId.
 */
private suspend fun InvitationLiveRoomViewModel.loadWalletBalance(): WalletBalancePayloadDto {
    return api.fetchWalletBalance()
}
