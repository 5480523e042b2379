/*
 * Sends the chosen combo for one pre-order slot to the server and then reloads the pre-dining
 * state from it. The slot is found in preOrderSlots by key. If there is no such slot or it has no
 * selected combo, nothing is sent and a localized error is shown instead. The request runs on the
 * IO dispatcher, and loadPreDining then refreshes all the passed holders with suppressLoading set.
 * isSubmitting stays true for the whole request-and-reload span.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * This is a suspend function, so callers must run it inside a coroutine. The state writes outside
 * withContext happen on the caller's own context.
 */
internal suspend fun submitPreOrderSlot(
    language: AppLanguage,
    preOrderSlots: MutableState<List<PreOrderSlotUi>>,
    slotKey: String,
    errorMessage: MutableState<String?>,
    isSubmitting: MutableState<Boolean>,
    api: TekliNameApi,
    merchantOrderId: Int,
    isLoading: MutableState<Boolean>,
    enabled: MutableState<Boolean>,
    disabledHint: MutableState<String>,
    showsBanquetSlots: MutableState<Boolean>,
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
) {
    // If several slots share a key, only the first one is used; an unknown key gives null.
    val slot = preOrderSlots.value.firstOrNull { it.slotKey == slotKey }
    val comboId = slot?.selectedComboId
    // Checking both values lets slot and comboId be used as non-null in the request below.
    if (slot == null || comboId == null) {
        errorMessage.value = WeddingPlanStringRes.get(R.string.pre_dining_slot_pick_required, language)
        return
    }
    // The flag is set only after validation passed. The early return above comes before the try,
    // so the finally block would not reset a flag set any earlier.
    isSubmitting.value = true
    try {
        // Only the request is moved off the caller's dispatcher; loadPreDining runs back on the
        // original context.
        withContext(Dispatchers.IO) {
            // adultPax is 0 when qtyMode is "rsvp_derived", otherwise slot.qty. For example, qty
            // 120 sends 0 in that mode and 120 in any other.
            api.setPreOrderSlot(
                merchantOrderId = merchantOrderId,
                slotKey = slotKey,
                comboId = comboId,
                adultPax = if (slot.qtyMode == "rsvp_derived") 0 else slot.qty,
                qtyMode = slot.qtyMode,
            )
        }
        // This runs only if setPreOrderSlot returned without throwing. Exceptions from the reload
        // itself are also caught below.
        loadPreDining(
            language = language,
            isLoading = isLoading,
            api = api,
            merchantOrderId = merchantOrderId,
            enabled = enabled,
            disabledHint = disabledHint,
            showsBanquetSlots = showsBanquetSlots,
            preOrderSlots = preOrderSlots,
            menu = menu,
            draftLines = draftLines,
            preSubtotal = preSubtotal,
            menuHint = menuHint,
            preOrderEditable = preOrderEditable,
            preOrderLockBanner = preOrderLockBanner,
            activeCategoryId = activeCategoryId,
            categories = categories,
            displayItems = displayItems,
            cartCount = cartCount,
            errorMessage = errorMessage,
            suppressLoading = true,
        )
    } catch (e: Exception) {
        // e.message may be null, which this String? holder accepts. Coroutine cancellation is also
        // an Exception subtype, so it lands here too.
        errorMessage.value = e.message
    } finally {
        // Runs after success, failure or cancellation alike.
        isSubmitting.value = false
    }
}
