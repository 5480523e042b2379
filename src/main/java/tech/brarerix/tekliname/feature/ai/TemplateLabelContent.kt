/*
 * Shows a template item's name, as computed by its displayName for the given language, as themed
 * text inside a row scope.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.TemplateLabelContent(
    tmpl: AssistantTemplateItemDto,
    language: AppLanguage,
) {
    ThemedText(
        text = tmpl.displayName(language),
        language = language,
    )
}
