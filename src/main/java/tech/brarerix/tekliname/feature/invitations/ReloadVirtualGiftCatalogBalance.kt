package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto

/**
 * Private to this file, so it doesn't clash with the other loadWalletBalance functions in this
 * package.
 */
private suspend fun InvitationLiveRoomViewModel.loadWalletBalance(): WalletBalancePayloadDto {
    return api.fetchWalletBalance()
}
