package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto

/**
 * Private to this file. The same name in other files here doesn't clash.
 */
private suspend fun InvitationLiveRoomViewModel.loadWalletBalance(): WalletBalancePayloadDto {
    return api.fetchWalletBalance()
}
