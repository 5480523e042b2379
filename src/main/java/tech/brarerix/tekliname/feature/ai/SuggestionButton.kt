/*
 * Renders a full-width button that resumes the first session in the state's list, labelled with a
 * language-specific prefix before the hint.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun LazyItemScope.SuggestionButton(
    state: State<AIAssistantUiState>,
    model: AIAssistantViewModel,
    language: AppLanguage,
    hint: String,
) {
    OutlinedButton(
        onClick = {
            val targetSession = state.value.sessions.firstOrNull()
            if (targetSession != null) model.switchToSession(targetSession, language)
        },
        modifier = Modifier.fillMaxWidth(),
    ) {
        ThemedText(
            (if (language == AppLanguage.UG) "داۋاملاشتۇرۇش：" else "继续：") + hint,
            language = language,
        )
    }
}
