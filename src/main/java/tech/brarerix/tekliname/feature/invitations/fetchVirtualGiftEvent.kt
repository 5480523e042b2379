/*
 * Sends a virtual gift for this invitation and returns the gift event the API yields.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

internal suspend fun InvitationLiveRoomViewModel.fetchVirtualGiftEvent(
    skuId: Int,
    key: String
): VirtualGiftEventDto = api.sendVirtualGift(invitationId, skuId, key)
