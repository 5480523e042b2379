/*
 * Shows the hint for the session title field, localized through AssistantL10n in the given
 * language and rendered by ThemedText.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** Placeholder text for the session title field. */
@Composable
internal fun aiAssistantScreenTitleContent(language: AppLanguage) {
    ThemedText(AssistantL10n.get(R.string.ai_session_title_placeholder, language), language = language)
}
