/*
 * Fetches virtual gift events from api for this view model's invitationId and its current
 * virtualGiftEventsSinceId.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

internal suspend fun InvitationLiveRoomViewModel.loadVirtualGiftEvents(): List<VirtualGiftEventDto> {
    return api.fetchVirtualGiftEvents(invitationId, virtualGiftEventsSinceId)
}
