/*
 * Draws one waitlist card for a list index, reading selection mode and the selected ids from
 * shared states at composition. Tapping the card toggles the item's id in the selected set.
 * Cancelling stores the id in the cancel target state instead of cancelling directly.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WaitlistItemDto

private class WaitlistItemContent(
    private val items: List<WaitlistItemDto>,
    private val language: AppLanguage,
    private val isSelectionModeState: MutableState<Boolean>,
    private val selectedIdsState: MutableState<Set<Int>>,
    private val cancelTargetState: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        val selectionMode = isSelectionModeState.value
        val selected = item.id in selectedIdsState.value
        // Keyed on item, so the lambda is rebuilt only when the item changes. It reads
        // selectedIdsState when clicked, so it always sees the current set.
        val onToggle = remember(item) {
            {
                // Only cancellable entries can be selected
                if (item.canCancel) {
                    selectedIdsState.value =
                        if (item.id in selectedIdsState.value)
                            // With {3, 5} selected, tapping item 5 gives {3} and tapping item 7
                            // gives {3, 5, 7}. Items where canCancel is false leave the set
                            // unchanged.
                            selectedIdsState.value - item.id
                        else
                            selectedIdsState.value + item.id
                }
            }
        }
        // The same onToggle is passed whether or not selection mode is on.
        WaitlistCard(
            dto = item,
            language = language,
            selectable = selectionMode,
            selected = selected,
            onClick = onToggle,
            onCancel = {
                cancelTargetState.value = item.id
            },
        )
    }
}
