package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssistantChatPayloadDto(
    @SerialName("session_id") val sessionId: String? = null,
    val reply: String? = null,
    val messages: List<AssistantMessageDto>? = null,
    @SerialName("ui_cards") val uiCards: List<AssistantUICardDto>? = null,
    @SerialName("confirmation_cards") val confirmationCards: List<AssistantConfirmationCardDto>? = null,
    @SerialName("quick_actions") val quickActions: List<AssistantQuickActionDto>? = null,
    val candidates: List<AssistantPreviewCandidateDto>? = null,
    @SerialName("selected_index") val selectedIndex: Int? = null,
    @SerialName("preview_job") val previewJob: AssistantPreviewJobDto? = null,
    @SerialName("collection_categories") val collectionCategories: List<AssistantCollectionCategoryDto>? = null,
    @SerialName("voice_features") val voiceFeatures: AssistantVoiceFeaturesDto? = null
) {
    /**
     * Ensures that if ui_cards contains a 'preview_carousel' but candidates is null or empty,
     * the candidates are extracted from the card. Also returns the filtered uiCards list
     * which no longer contains the 'preview_carousel' type.
     */
    fun preprocessed(): Pair<List<AssistantUICardDto>, List<AssistantPreviewCandidateDto>> {
        // Null lists become empty, so both results are never null.
        val cards = uiCards ?: emptyList()
        var resolvedCandidates = candidates ?: emptyList()

        // Only the first carousel card is consulted.
        val carouselCard = cards.find { it.type == "preview_carousel" }
        // Non-empty top-level candidates always win; the carousel's list is used only when they
        // are null or empty.
        if (carouselCard?.candidates?.isNotEmpty() == true && resolvedCandidates.isEmpty()) {
            resolvedCandidates = carouselCard.candidates
        }

        // Every carousel card is dropped, including extra ones and any whose candidates went
        // unused.
        val filteredCards = cards.filter { it.type != "preview_carousel" }
        return filteredCards to resolvedCandidates
    }
}
