/*
 * Fetches a session's preview status with a single request, without any loop or retry.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantPreviewStatusPayloadDto

internal suspend fun AIAssistantViewModel.startPreviewPollingStatus(sessionId: String): AssistantPreviewStatusPayloadDto {
    return api.fetchAssistantPreviewStatus(sessionId = sessionId)
}
