/*
 * Deletes the assistant sessions with the given ids in a single API call and returns the
 * batch-delete payload.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSessionBatchDeletePayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun deleteSessionsPayload(
    api: TekliNameApi,
    ids: List<String>,
): AssistantSessionBatchDeletePayloadDto =
    api.deleteAssistantSessions(ids)
