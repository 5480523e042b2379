/*
 * Asks the api to select a candidate by its index within a session and returns the result as is.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSelectCandidateResultDto

internal suspend fun AIAssistantViewModel.selectCurrentCandidateResult(sessionId: String, index: Int): AssistantSelectCandidateResultDto =
    api.selectAssistantCandidate(sessionId = sessionId, candidateIndex = index)
