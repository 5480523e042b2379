package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto

/**
 * The wallet balance loaded with the gift catalog.
 */
internal suspend fun InvitationLiveRoomViewModel.loadWalletBalance(): WalletBalancePayloadDto {
    return api.fetchWalletBalance()
}
