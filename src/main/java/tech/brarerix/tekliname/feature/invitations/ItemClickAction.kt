/*
 * Decides what a tap on an invitation row does: outside selection mode it opens the row, and in
 * selection mode it toggles the row's id in the shared selection.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

internal class ItemClickAction(
    private val canSelect: Boolean,
    private val itemId: Int,
    private val item: MyInvitationListItemDto,
    private val onOpenPublic: (Int) -> Unit,
    private val onOpenEditor: (Int, Int) -> Unit,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
) : Function0<Unit> {
    override fun invoke() {
        // In selection mode, a row with canSelect false matches neither inner branch, so the tap
        // does nothing.
        if (!isSelectionMode.value || !canSelect) {
            if (!isSelectionMode.value) {
                if (item.opensPublicView()) {
                    onOpenPublic(itemId)
                } else {
                    onOpenEditor(itemId, item.resolvedTemplateId())
                }
            }
        } else {
            val state = selectedIds
            // A new set is assigned rather than changing the old one; with {3, 5} and itemId 5 the
            // state becomes {3}, and with itemId 7 it becomes {3, 5, 7}.
            state.value = if (state.value.contains(itemId)) {
                selectedIds.value - itemId
            } else {
                selectedIds.value + itemId
            }
        }
    }
}
