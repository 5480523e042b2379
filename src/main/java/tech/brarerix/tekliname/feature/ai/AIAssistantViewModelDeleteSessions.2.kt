package tech.brarerix.tekliname.feature.ai

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto

internal suspend fun AIAssistantViewModel.deleteSessions(summaries: List<AssistantSessionSummaryDto>, lang: AppLanguage) {
    val sessionIds = summaries.map { it.sessionId }
    // Read before any request, so whether a new chat starts doesn't depend on the batch or
    // per-session outcome.
    val deletedCurrentChat = sessionIds.contains(_state.value.sessionId)

    try {
        withContext(Dispatchers.IO) {
            api.deleteAssistantSessions(sessionIds)
        }
    } catch (e: Exception) {
        _state.update { it.copy(errorMessage = e.message) }

        // Batch delete failed: try each session on its own, ignoring individual failures
        summaries.forEach { summary ->
            runCatching {
                withContext(Dispatchers.IO) {
                    api.deleteAssistantSession(summary.sessionId)
                }
            }
        }
    }

    // The open chat was among those deleted, so it is replaced instead of refreshed.
    if (deletedCurrentChat) {
        startNewChat(lang)
    } else {
        refreshSessions()
    }
}
