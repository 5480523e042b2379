/*
 * Holds the whole read-only screen state of the AI assistant: chat messages, cards, preview
 * candidates, session paging, voice settings and busy flags. Computed properties decide whether
 * the welcome view shows and which past session to suggest. The voice checks fall back to a
 * language rule when voiceFeatures is null.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantCollectionCategoryDto
import tech.brarerix.tekliname.core.models.AssistantConfirmationCardDto
import tech.brarerix.tekliname.core.models.AssistantMessageDto
import tech.brarerix.tekliname.core.models.AssistantPreviewCandidateDto
import tech.brarerix.tekliname.core.models.AssistantPreviewJobDto
import tech.brarerix.tekliname.core.models.AssistantQuickActionDto
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.core.models.AssistantVoiceFeaturesDto
import tech.brarerix.tekliname.core.models.AssistantWelcomeIntent
import tech.brarerix.tekliname.core.models.AssistantWelcomeIntentMessages

/**
 * Every field has a default, so AIAssistantUiState() is the empty starting state. Note that
 * sessionsPage starts at 1 while selectedCandidateIndex starts at 0.
 */
data class AIAssistantUiState(
    val messages: List<AssistantMessageDto> = emptyList(),
    val uiCards: List<AssistantUICardDto> = emptyList(),
    val confirmationCards: List<AssistantConfirmationCardDto> = emptyList(),
    val quickActions: List<AssistantQuickActionDto> = emptyList(),
    val candidates: List<AssistantPreviewCandidateDto> = emptyList(),
    val selectedCandidateIndex: Int = 0,
    val previewJob: AssistantPreviewJobDto? = null,
    val welcomeIntents: List<AssistantWelcomeIntent> = AssistantWelcomeIntentMessages.defaultIntents(),
    val collectionCategories: List<AssistantCollectionCategoryDto> = emptyList(),
    val voiceFeatures: AssistantVoiceFeaturesDto? = null,
    val sessionId: String? = null,
    val sessionTitle: String = "",
    val sessions: List<AssistantSessionSummaryDto> = emptyList(),
    val isLoadingSessions: Boolean = false,
    val isLoadingMoreSessions: Boolean = false,
    val sessionsHasMore: Boolean = false,
    val sessionsTotal: Int = 0,
    val sessionsPage: Int = 1,
    val speakingMessageKey: String? = null,
    val autoSpeakReplies: Boolean = false,
    val isBootstrapping: Boolean = false,
    val isSending: Boolean = false,
    val isSelectingCandidate: Boolean = false,
    val partialReply: String? = null,
    val errorMessage: String? = null,
) {
    /**
     * Welcome shows only after bootstrapping ends and while both messages and candidates are
     * empty. A previewJob or partialReply on its own does not hide it.
     */
    val showWelcome: Boolean get() = !isBootstrapping && messages.isEmpty() && candidates.isEmpty()

    val continueSessionHint: String?
        get() = if (showWelcome && sessions.isNotEmpty())
            /**
             * The isNotEmpty guard keeps first() from throwing. The hint is the title of the first
             * session in list order.
             */
            sessions.first().displayTitle()
        else
            null

    /**
     * With no voiceFeatures, STT is off only for AppLanguage.UG. For example, UG gives false and
     * any other language gives true.
     */
    fun voiceSTTEnabled(lang: AppLanguage): Boolean =
        voiceFeatures?.sttEnabled(lang) ?: (lang != AppLanguage.UG)

    /**
     * TTS uses the same null fallback as voiceSTTEnabled.
     */
    fun voiceTTSEnabled(lang: AppLanguage): Boolean =
        voiceFeatures?.ttsEnabled(lang) ?: (lang != AppLanguage.UG)
}
