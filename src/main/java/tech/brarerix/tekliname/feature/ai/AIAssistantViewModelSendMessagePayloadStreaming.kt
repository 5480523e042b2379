/*
 * Streaming counterpart of the plain chat send: it takes the same inputs plus callbacks handed to
 * the api, and still returns a chat payload.
 */
package tech.brarerix.tekliname.feature.ai

import kotlinx.serialization.json.JsonObject
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * The session id is read once from state when the call begins; coords.first goes out as latitude
 * and coords.second as longitude.
 */
internal suspend fun AIAssistantViewModel.sendMessagePayloadStreaming(
    trimmed: String,
    lang: AppLanguage,
    eventInfo: JsonObject?,
    coords: Pair<Double, Double>?,
    callbacks: TekliNameApi.AssistantStreamCallbacks
): AssistantChatPayloadDto =
    api.sendAssistantChatStreaming(
        message = trimmed,
        sessionId = _state.value.sessionId,
        language = lang,
        eventInfo = eventInfo,
        userLatitude = coords?.first,
        userLongitude = coords?.second,
        callbacks = callbacks
    )
