/*
 * Renders a chip option as themed text, using its label or, when that is null, its id, with the
 * caller's language applied.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChipOptionDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.ChipOptionLabelContent(
    option: AssistantChipOptionDto,
    language: AppLanguage,
) {
    ThemedText(
        text = option.label ?: option.id,
        language = language,
    )
}
