/*
 * A click callback that toggles the captured item's id in the shared selected set.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.models.FavoriteItemDto

internal class ToggleItemSelection(
    private val item: FavoriteItemDto,
    private val selectedIdsState: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        // Minus and plus build a new set: {3, 5} with item 5 becomes {3}, and with item 7 becomes
        // {3, 5, 7}.
        val updated = if (selectedIdsState.value.contains(item.id)) {
            selectedIdsState.value - item.id
        } else {
            selectedIdsState.value + item.id
        }
        selectedIdsState.value = updated
    }
}
