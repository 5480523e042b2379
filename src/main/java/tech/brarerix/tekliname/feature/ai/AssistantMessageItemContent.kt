/*
 * Renders one chat message from the assistant's message list as a ChatBubble. It derives a
 * per-message key that the view model uses for message actions and for tracking which message is
 * being spoken. Voice and speaking state are read from the shared UI state on each recomposition.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantMessageDto

/**
 * One chat message in the [AIAssistantScreen] message list, shown as a [ChatBubble].
 */
@Composable
internal fun LazyItemScope.AssistantMessageItemContent(
    items: List<AssistantMessageDto>,
    index: Int,
    language: AppLanguage,
    vm: AIAssistantViewModel,
    state: State<AIAssistantUiState>,
) {
    // index must be within items; an out-of-range index throws here.
    val msg = items[index]
    // Identifies the message for text-to-speech playback
    val msgKey = "${msg.role}-$index-${msg.content.hashCode()}"
    val m = msg
    // The lambda is remembered by key, so the same instance is reused across recompositions until
    // vm, msgKey, message or language changes.
    val onAction = remember(vm, msgKey, m, language) {
        { vm.messageAction(msgKey, m, language) }
    }
    ChatBubble(
        message = m,
        isUser = m.role == "user",
        language = language,
        ttsEnabled = state.value.voiceTTSEnabled(language),
        isSpeaking = state.value.speakingMessageKey == msgKey,
        onAction = onAction,
    )
}
