/*
 * Fetches every virtual gift event for the current invitation through the view model's api.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

internal suspend fun InvitationLiveRoomViewModel.fetchVirtualGiftEvents(): List<VirtualGiftEventDto> =
    api.fetchAllVirtualGiftEvents(invitationId)
