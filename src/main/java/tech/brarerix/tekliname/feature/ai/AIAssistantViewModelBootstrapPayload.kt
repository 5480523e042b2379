/*
 * Fetches the assistant's opening chat payload by passing the chosen language and an optional
 * stored string straight to the API.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchBootstrapPayload(
    api: TekliNameApi,
    language: AppLanguage,
    stored: String?,
): AssistantChatPayloadDto =
    api.fetchAssistantBootstrap(language, stored)
