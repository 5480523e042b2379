package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto

/**
 * The wallet balance read back after sending a gift.
 */
internal suspend fun InvitationLiveRoomViewModel.walletBalance(): WalletBalancePayloadDto {
    return api.fetchWalletBalance()
}
