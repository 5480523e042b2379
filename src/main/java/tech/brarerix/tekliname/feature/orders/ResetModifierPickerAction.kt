/*
 * Prepares the modifier picker for a dish: it resets the quantity to 1, clears earlier selections,
 * preselects defaults, then sets pickerDish last.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem

internal fun ResetModifierPickerAction(
    selectedModifiers: SnapshotStateMap<Int, Int>,
    item: PreDiningDisplayItem,
    pickerQty: MutableIntState,
    pickerDish: MutableState<PreDiningDisplayItem?>,
): () -> Unit = {
    pickerQty.intValue = 1
    selectedModifiers.clear()
    item.modifierGroups.forEach { g ->
        if (g.isRequired == true) {
            // A required group with null or empty options gets no default, and an isRequired value
            // of null counts as not required.
            g.options?.firstOrNull()?.let { selectedModifiers[g.id] = it.id }
        }
    }
    pickerDish.value = item
}
