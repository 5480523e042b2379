/*
 * Reloads the first page of assistant sessions, using the same page size of thirty as paging.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSessionListPayloadDto

internal suspend fun AIAssistantViewModel.refreshSessionsPayload(): AssistantSessionListPayloadDto =
    api.listAssistantSessions(page = 1, pageSize = 30)
