/*
 * Decodes an incoming JSON comment payload and appends it to the live comments; payloads that fail
 * to decode are dropped.
 */
package tech.brarerix.tekliname.feature.invitations

import org.json.JSONObject
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

internal fun InvitationLiveRoomViewModel.handleLiveComment(data: JSONObject) {
    runCatching { wsJson.decodeFromString(InvitationCommentItemDto.serializer(), data.toString()) }
        .onSuccess { appendLiveComment(it) }
}
