/*
 * Voids one pre-dining line on the server, then hands every caller-owned Compose state holder to
 * loadPreDining so they are refreshed after the removal. Only the network void runs on the IO
 * dispatcher; the reload runs on the caller's context. isSubmitting stays true for the whole
 * void-and-reload sequence and is reset even when either step throws.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun submitPreDiningLine(
    isSubmitting: MutableState<Boolean>,
    api: TekliNameApi,
    orderId: Int,
    line: PreDiningLineDto,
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
    // Raised before any work, so observers see the submission as in progress across both the void
    // and the reload.
    isSubmitting.value = true
    try {
        // The API call moves to the IO dispatcher and its result is discarded; if it throws, the
        // reload below is skipped.
        withContext(Dispatchers.IO) { voidPreDiningLine(api, orderId, line) }
        // Reload the pre-dining state after the line has been voided
        loadPreDining(
            language,
            isLoading,
            api,
            orderId,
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
            true,
        )
    } catch (ex: Exception) {
        // A failure from either the void or the reload lands here; the message may be null, which
        // the nullable holder stores as is.
        errorMessage.value = ex.message
    } finally {
        // Runs on success and failure alike, so the flag does not stay stuck at true.
        isSubmitting.value = false
    }
}
