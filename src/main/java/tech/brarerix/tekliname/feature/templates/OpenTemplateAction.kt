package tech.brarerix.tekliname.feature.templates

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.TemplateListItemDto

/**
 * Usable directly as a click callback; each call sends item.id to exactly one target.
 */
internal class OpenTemplateAction(
    private val item: TemplateListItemDto,
    private val onOpenDetail: (Int) -> Unit,
    private val previewTemplateId: MutableState<Int?>,
) : () -> Unit {
    // H5 templates open in the in-place preview, others go to the detail screen.
    override fun invoke() {
        if (item.isH5Template()) previewTemplateId.value = item.id else onOpenDetail(item.id)
    }
}
