/*
 * Draws the row for list position i: it looks up the item, builds its add callback and reads row
 * flags from shared MutableState values, so a change to those values recomposes the row.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WalkInMenuItemDto
import tech.brarerix.tekliname.core.models.WalkInSessionDto

private class WalkInMenuItemContent(
    private val items: List<WalkInMenuItemDto>,
    private val language: AppLanguage,
    private val addingItemIdDelegate: MutableState<Int?>,
    private val sessionDelegate: MutableState<WalkInSessionDto?>,
    private val addMenuForItemDelegate: MutableState<WalkInMenuItemDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Keyed on item, so the callback is rebuilt only when the item at this position changes.
        val onAdd = remember(item) { WalkInAddMenuAction(item, addMenuForItemDelegate) }
        // The adding flag is true only for the item whose id equals addingItemIdDelegate's value,
        // and a null session counts as unlocked.
        WalkInMenuRow(
            language,
            item,
            addingItemIdDelegate.value == item.id,
            sessionDelegate.value?.locked == true,
            onAdd,
        )
    }
}
