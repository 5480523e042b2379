/*
 * Fetches the gift SKU list for this view model's invitationId from api.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftSkuDto

internal suspend fun InvitationLiveRoomViewModel.loadVirtualGiftCatalog(): List<VirtualGiftSkuDto> {
    return api.fetchVirtualGiftCatalog(invitationId)
}
