/*
 * Passes a session id and new name to the api and returns its rename payload as is.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSessionRenamePayloadDto

internal suspend fun AIAssistantViewModel.renameCurrentSessionResult(sessionId: String, trimmed: String): AssistantSessionRenamePayloadDto =
    api.renameAssistantSession(sessionId, trimmed)
