/*
 * Fetches the virtual gift catalog entries for the view model's current invitation from its api.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftSkuDto

internal suspend fun InvitationLiveRoomViewModel.fetchVirtualGiftCatalogSkus(): List<VirtualGiftSkuDto> =
    api.fetchVirtualGiftCatalog(invitationId)
