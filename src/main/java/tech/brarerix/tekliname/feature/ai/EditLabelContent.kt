/*
 * Shows a card's edit label, falling back to the localized enter-editor string when editLabel is
 * null, as themed text inside a row.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.EditLabelContent(
    card: AssistantUICardDto,
    language: AppLanguage,
) {
    ThemedText(
        text = card.editLabel ?: AssistantL10n.get(R.string.ai_enter_editor, language),
    )
}
