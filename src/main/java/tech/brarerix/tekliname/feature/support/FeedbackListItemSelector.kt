/*
 * A click callback that writes a list item's id into shared MutableState, so composables reading
 * that state recompose with the new selection.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.FeedbackListItemDto

private class FeedbackListItemSelector(
    private val item: FeedbackListItemDto,
    private val selectedId: MutableState<Int?>,
) : Function0<Unit> {
    override fun invoke() {
        selectedId.value = item.id
    }
}
