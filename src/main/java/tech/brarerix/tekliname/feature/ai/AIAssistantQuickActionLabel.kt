/*
 * Shows a quick action's label as themed, language-aware text. The RowScope receiver means it can
 * only be called inside a Row, even though the body does not use the scope.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantQuickActionDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.QuickActionLabel(action: AssistantQuickActionDto, language: AppLanguage) {
    ThemedText(action.label, language = language)
}
