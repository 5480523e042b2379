/*
 * Asks the API to delete every assistant session and returns the batch-delete payload it reports.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSessionBatchDeletePayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun deleteAllSessionsPayload(
    api: TekliNameApi,
): AssistantSessionBatchDeletePayloadDto =
    api.deleteAllAssistantSessions()
