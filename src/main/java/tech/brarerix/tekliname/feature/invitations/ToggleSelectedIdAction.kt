/*
 * Adds or removes one id in the shared selection set by assigning a new set, the same toggle
 * ItemClickAction does, but without checking selection mode.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.MutableState

internal class ToggleSelectedIdAction(
    private val itemId: Int,
    private val selectedIds: MutableState<Set<Int>>,
) : Function0<Unit> {
    override fun invoke() {
        val state = selectedIds
        state.value = if (state.value.contains(itemId)) {
            selectedIds.value - itemId
        } else {
            selectedIds.value + itemId
        }
    }
}
