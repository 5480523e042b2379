/*
 * Decodes an incoming JSON virtual-gift payload and passes it, with the caller's language, to the
 * shared gift-event handler.
 */
package tech.brarerix.tekliname.feature.invitations

import org.json.JSONObject
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

internal fun InvitationLiveRoomViewModel.handleLiveVirtualGift(data: JSONObject, language: AppLanguage) {
    // Decoding errors are swallowed; the gift handler runs outside runCatching.
    runCatching { wsJson.decodeFromString(VirtualGiftEventDto.serializer(), data.toString()) }
        .onSuccess { handleVirtualGiftEvent(it, language) }
}
