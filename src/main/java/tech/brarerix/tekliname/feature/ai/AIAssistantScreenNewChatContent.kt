/*
 * Shows the new chat label, fetched from AssistantL10n for the given language, which is also
 * passed on to ThemedText.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** Label of the new chat entry. */
@Composable
internal fun aiAssistantScreenNewChatContent(language: AppLanguage) {
    ThemedText(AssistantL10n.get(R.string.ai_new_chat, language), language = language)
}
