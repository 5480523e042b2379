/*
 * Confirms a previewed assistant action by forwarding the session id, preview id and language to
 * the API, and returns the chat payload it sends back.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun confirmActionPayload(
    api: TekliNameApi,
    sessionId: String,
    previewId: String,
    language: AppLanguage,
): AssistantChatPayloadDto =
    api.confirmAssistantAction(sessionId, previewId, language)
