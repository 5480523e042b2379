/*
 * Sends one chat message to the assistant api and returns the reply payload.
 */
package tech.brarerix.tekliname.feature.ai

import kotlinx.serialization.json.JsonObject
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto

/**
 * The session id is read from current state when called; a null coords pair sends both coordinates
 * as null.
 */
internal suspend fun AIAssistantViewModel.sendMessagePayload(
    trimmed: String,
    lang: AppLanguage,
    eventInfo: JsonObject?,
    coords: Pair<Double, Double>?
): AssistantChatPayloadDto =
    api.sendAssistantChat(
        message = trimmed,
        sessionId = _state.value.sessionId,
        language = lang,
        eventInfo = eventInfo,
        userLatitude = coords?.first,
        userLongitude = coords?.second
    )
