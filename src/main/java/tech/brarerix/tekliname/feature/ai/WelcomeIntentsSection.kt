/*
 * Shows at most the first six welcome intents from the state in a grid, and sends a tapped intent
 * to the view model with the current language.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun LazyItemScope.WelcomeIntentsSection(
    state: State<AIAssistantUiState>,
    model: AIAssistantViewModel,
    language: AppLanguage,
) {
    val intents = state.value.welcomeIntents.take(6)
    WelcomeIntentsGrid(
        intents = intents,
        language = language,
        onIntentClick = { intent -> model.sendWelcomeIntent(intent, language) },
    )
}
