package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WalletBalancePayloadDto

/**
 * The wallet balance for refreshVirtualGiftBalance. It takes no invitationId.
 */
internal suspend fun InvitationLiveRoomViewModel.refreshWalletBalance(): WalletBalancePayloadDto {
    return api.fetchWalletBalance()
}
