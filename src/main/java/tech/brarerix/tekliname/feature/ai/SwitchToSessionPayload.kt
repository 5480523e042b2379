/*
 * Loads the full chat payload for the session a summary names, in the given language; only the
 * summary's session ID reaches the request.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto

internal suspend fun AIAssistantViewModel.switchToSessionPayload(summary: AssistantSessionSummaryDto, lang: AppLanguage): AssistantChatPayloadDto {
    return api.fetchAssistantSession(
        sessionId = summary.sessionId,
        lang = lang,
    )
}
