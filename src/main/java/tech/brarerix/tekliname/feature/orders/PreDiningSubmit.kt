/*
 * Adds one dish to the pre-dining order, then reloads the whole pre-dining screen state from the
 * server. The submitting flag goes up first, the add runs on the IO dispatcher, and only after it
 * succeeds does loadPreDining refill every state passed in. Lines, subtotal and cart count
 * therefore come from the reload rather than from the add's own result. Failures land in
 * errorMessage, and cancellation passes through.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun submitPreDiningDish(
    isSubmitting: MutableState<Boolean>,
    dish: PreDiningDisplayItem,
    api: TekliNameApi,
    merchantOrderId: Int,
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
    errorMessage: MutableState<String?>,
) {
    // Set before the network call, so the flag stays up while both the add and the reload run.
    isSubmitting.value = true
    try {
        // The returned result is discarded; the screen state comes from the reload that follows.
        withContext(Dispatchers.IO) { addPreDiningDish(dish, api, merchantOrderId) }
        // Reached only if the add did not throw; the final positional true is passed as the last
        // argument.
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
            true,
        )
    } catch (error: CancellationException) {
        // Rethrown so that cancelling the calling coroutine is not reported as an error message.
        throw error
    } catch (error: Exception) {
        // Any other failure, from either the add or the reload, is shown this way; the message may
        // be null.
        errorMessage.value = error.message
    } finally {
        // Runs on every exit, including cancellation, so the submitting flag never stays set.
        isSubmitting.value = false
    }
}
