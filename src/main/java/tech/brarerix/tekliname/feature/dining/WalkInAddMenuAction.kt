/*
 * Wraps one menu item as a no-argument callback; running it writes that item into the shared
 * MutableState, replacing any earlier value.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.WalkInMenuItemDto

internal class WalkInAddMenuAction(
    private val item: WalkInMenuItemDto,
    private val addMenuForItemDelegate: MutableState<WalkInMenuItemDto?>,
) : () -> Unit {
    override fun invoke() { addMenuForItemDelegate.value = item }
}
