/*
 * Draws one lazy-list filter chip for the preset template at index, selected when its id equals
 * selectedTemplateId.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PresetCommentTemplateDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun LazyItemScope.TemplateChipItem(
    index: Int,
    items: List<PresetCommentTemplateDto>,
    selectedTemplateId: Int,
    onSelectTemplate: (Int, String) -> Unit,
    language: AppLanguage,
) {
    val dto = items[index]
    val selected = selectedTemplateId == dto.id
    // Remembered per callback, template and language, so the lambda is rebuilt only when one
    // changes. A click reports the id and the text in the current language.
    val onClick = remember(onSelectTemplate, dto, language) {
        { onSelectTemplate(dto.id, dto.text(language)) }
    }
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            ThemedText(
                text = dto.text(language),
                language = language,
            )
        },
    )
}
