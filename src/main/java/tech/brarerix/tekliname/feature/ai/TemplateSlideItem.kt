/*
 * Renders one slide of a lazy list as an outlined button holding a template card. Pressing the
 * button passes the slide's template to the callback.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantPreviewSlideDto
import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto

@Composable
internal fun LazyItemScope.TemplateSlideItem(
    items: List<AssistantPreviewSlideDto>,
    index: Int,
    onTemplate: (AssistantTemplateItemDto) -> Unit,
    language: AppLanguage,
) {
    // The index must lie within items, or this lookup throws.
    val slide = items[index]
    // Slides that are not templates render nothing
    val template = slide.asTemplateItem() ?: return
    // The card's own invoke draws it inside the button's content slot.
    OutlinedButton({ onTemplate(template) }) { with(TemplateCard(slide, template, language)) { invoke() } }
}
