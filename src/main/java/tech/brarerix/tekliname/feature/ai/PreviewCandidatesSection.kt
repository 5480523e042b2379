/*
 * Feeds the assistant state and view model into the preview carousel; selection changes go to
 * setCandidateIndex, while opening either runs selectCurrentCandidate or calls onOpenEditor
 * directly.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun LazyItemScope.PreviewCandidatesSection(
    state: State<AIAssistantUiState>,
    model: AIAssistantViewModel,
    language: AppLanguage,
    onOpenEditor: (Int, Int) -> Unit,
) {
    PreviewCarouselSection(
        candidates = state.value.candidates,
        selectedIndex = state.value.selectedCandidateIndex,
        previewJob = state.value.previewJob,
        isSelecting = state.value.isSelectingCandidate,
        language = language,
        onSelectedIndexChange = model::setCandidateIndex,
        onOpenSelected = { model.selectCurrentCandidate(language, onOpenEditor) },
        openEditor = {
            val c = state.value.candidates.getOrNull(state.value.selectedCandidateIndex)
            val invId = c?.invitationId
            if (c != null && invId != null) onOpenEditor(invId, c.templateId ?: 0)
        },
    )
}
