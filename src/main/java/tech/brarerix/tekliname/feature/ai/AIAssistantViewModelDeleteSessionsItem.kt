/*
 * Deletes a single assistant session through the API by its session id, without touching any
 * view-model state.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun deleteSessionItem(
    api: TekliNameApi,
    summary: AssistantSessionSummaryDto,
) {
    api.deleteAssistantSession(summary.sessionId)
}
