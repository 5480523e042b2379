/*
 * Returns a suspend block that posts one pre-dining order line and then refreshes the pre-dining
 * screen state through the same holders it was given. isSubmitting stays true for the whole run
 * and is reset in finally, whether the call succeeds or throws. A thrown exception is stored in
 * errorMessage and not rethrown.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Adds the picked dish (a combo, or an item with its selected modifiers) to the pre-dining order, then reloads it. */
internal fun preDiningSubmitAction(
    isSubmitting: MutableState<Boolean>,
    dish: PreDiningDisplayItem,
    api: TekliNameApi,
    merchantOrderId: Int,
    selectedModifiers: SnapshotStateMap<Int, Int>,
    pickerQty: MutableIntState,
    pickerDish: MutableState<PreDiningDisplayItem?>,
    language: AppLanguage,
    isLoading: MutableState<Boolean>,
    enabled: MutableState<Boolean>,
    disabledHint: MutableState<String>,
    showsBanquetSlots: MutableState<Boolean>,
    preOrderSlots: MutableState<List<PreOrderSlotUi>>,
    menu: MutableState<PreDiningMenuDto?>,
    draftLines: MutableState<List<PreDiningLineDto>>,
    preSubtotal: MutableState<String>,
    menuHint: MutableState<String?>,
    preOrderEditable: MutableState<Boolean>,
    preOrderLockBanner: MutableState<String>,
    activeCategoryId: MutableState<String?>,
    categories: MutableState<List<PreDiningDisplayCategory>>,
    displayItems: MutableState<List<PreDiningDisplayItem>>,
    cartCount: MutableIntState,
    errorMessage: MutableState<String?>
): suspend CoroutineScope.() -> Unit = {
    isSubmitting.value = true
    try {
        // Only the network request moves to IO; the state writes after it run on the caller's
        // context.
        withContext(Dispatchers.IO) {
            // A combo is sent by its combo id without options, and any other kind is sent as an
            // item.
            if (dish.kind == "combo") {
                api.addPreDiningLine(merchantOrderId, combo = dish.id, qty = pickerQty.intValue)
            } else {
                // The options are the map's values, with keys dropped; an empty selection is sent
                // as null, not as an empty list.
                api.addPreDiningLine(
                    merchantOrderId,
                    item = dish.id,
                    options = selectedModifiers.values.toList().ifEmpty { null },
                    qty = pickerQty.intValue
                )
            }
        }
        // This runs only after the add succeeds, so pickerDish stays set when the request throws.
        pickerDish.value = null
        // Re-fetches with suppressLoading = true so the lines, subtotal and cart count show the
        // added line.
        loadPreDining(
            language, isLoading, api, merchantOrderId,
            enabled, disabledHint, showsBanquetSlots, preOrderSlots,
            menu, draftLines, preSubtotal, menuHint,
            preOrderEditable, preOrderLockBanner,
            activeCategoryId, categories, displayItems, cartCount, errorMessage,
            suppressLoading = true
        )
    } catch (e: Exception) {
        // Failures of the add or of the reload both land here; the message may be null.
        errorMessage.value = e.message
    } finally {
        isSubmitting.value = false
    }
}
