/*
 * Fetches the requested page of assistant sessions from the view model's api, thirty per page.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSessionListPayloadDto

internal suspend fun AIAssistantViewModel.loadMoreSessionsPayload(nextPage: Int): AssistantSessionListPayloadDto =
    api.listAssistantSessions(page = nextPage, pageSize = 30)
