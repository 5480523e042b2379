/*
 * Deletes one assistant session and then brings the view model's state back in line with the
 * server.
 */
package tech.brarerix.tekliname.feature.ai

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto

internal suspend fun AIAssistantViewModel.deleteSessionAndRefresh(
    summary: AssistantSessionSummaryDto,
    lang: AppLanguage,
) {
    try {
        // Only the network call runs on the IO dispatcher; the state check and the follow-up
        // resume on the caller's context.
        withContext(Dispatchers.IO) {
            api.deleteAssistantSession(summary.sessionId)
        }
        // Deleting the open session starts a fresh chat; otherwise only the list is reloaded.
        if (summary.sessionId == _state.value.sessionId) {
            startNewChat(lang)
        } else {
            refreshSessions()
        }
    } catch (e: Exception) {
        // A failure in the delete or in either follow-up is shown as the error message instead of
        // propagating.
        _state.update { it.copy(errorMessage = e.message) }
    }
}
