/*
 * Turns a tap on one pre-dining dish into one of two paths, as a function object usable wherever a
 * () -> Unit click callback is expected. For dishes with modifiers it only prepares shared Compose
 * state (quantity, chosen modifiers, picked dish) and stops there. For plain dishes it launches
 * submitPreDiningDish in the given scope and passes along every piece of screen state, so that
 * call can update menu, cart, loading and error fields. The class keeps nothing of its own beyond
 * the references it receives.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Click handler for one dish. Dishes with modifiers go to the picker state, and all others are
 * submitted at once through submitPreDiningDish.
 */
internal class PreDiningDishSelection(
    private val dish: PreDiningDisplayItem,
    private val selectedModifiers: SnapshotStateMap<Int, Int>,
    private val scope: CoroutineScope,
    private val pickerQty: MutableIntState,
    private val pickerDish: MutableState<PreDiningDisplayItem?>,
    private val isSubmitting: MutableState<Boolean>,
    private val api: TekliNameApi,
    private val merchantOrderId: Int,
    private val language: AppLanguage,
    private val isLoading: MutableState<Boolean>,
    private val enabled: MutableState<Boolean>,
    private val disabledHint: MutableState<String>,
    private val showsBanquetSlots: MutableState<Boolean>,
    private val preOrderSlots: MutableState<List<PreOrderSlotUi>>,
    private val menu: MutableState<PreDiningMenuDto?>,
    private val draftLines: MutableState<List<PreDiningLineDto>>,
    private val preSubtotal: MutableState<String>,
    private val menuHint: MutableState<String?>,
    private val preOrderEditable: MutableState<Boolean>,
    private val preOrderLockBanner: MutableState<String>,
    private val activeCategoryId: MutableState<String?>,
    private val categories: MutableState<List<PreDiningDisplayCategory>>,
    private val displayItems: MutableState<List<PreDiningDisplayItem>>,
    private val cartCount: MutableIntState,
    private val errorMessage: MutableState<String?>,
) : () -> Unit {
    /**
     * Runs on the caller's thread and returns at once; only the submit branch suspends, and that
     * happens inside the launched coroutine.
     */
    override fun invoke() {
        if (dish.hasModifiers) {
            // Each opening of the picker starts from quantity 1 and an empty map of group id to
            // option id, so choices made for an earlier dish never carry over.
            pickerQty.intValue = 1
            selectedModifiers.clear()
            // Required groups start with their first option selected.
            dish.modifierGroups.forEach { group ->
                if (group.isRequired == true) {
                    // A required group whose options are null or empty gets no entry, so the map
                    // can hold fewer entries than there are required groups.
                    group.options?.firstOrNull()?.let { option -> selectedModifiers[group.id] = option.id }
                }
            }
            // Set last, after quantity and defaults are in place, so an observer of pickerDish
            // sees fully prepared state.
            pickerDish.value = dish
            return
        }

        // The job handle is not kept, so this handler cannot cancel or await it; results reach the
        // screen only through the state objects handed to submitPreDiningDish.
        scope.launch {
            submitPreDiningDish(
                isSubmitting,
                dish,
                api,
                merchantOrderId,
                language,
                isLoading,
                enabled,
                disabledHint,
                showsBanquetSlots,
                preOrderSlots,
                menu,
                draftLines,
                preSubtotal,
                menuHint,
                preOrderEditable,
                preOrderLockBanner,
                activeCategoryId,
                categories,
                displayItems,
                cartCount,
                errorMessage,
            )
        }
    }
}
