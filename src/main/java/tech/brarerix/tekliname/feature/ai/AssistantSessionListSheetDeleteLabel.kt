/*
 * Draws the common delete string as themed text, resolved for the language fixed at construction.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class AssistantSessionListSheetDeleteLabel(private val language: AppLanguage) {
    @Composable
    fun RowScope.invoke() {
        // One language value picks the string resource and is also passed to ThemedText itself.
        ThemedText(
            text     = AssistantL10n.get(R.string.common_delete, language),
            language = language,
        )
    }
}
