package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto

/** Click handler that passes the template to onTemplate. */
internal class TemplateClick(
    private val onTemplate: (AssistantTemplateItemDto) -> Unit,
    private val template: AssistantTemplateItemDto,
) : () -> Unit {
    /**
     * Every call passes the same template that was captured at construction.
     */
    override fun invoke() {
        onTemplate(template)
    }
}
