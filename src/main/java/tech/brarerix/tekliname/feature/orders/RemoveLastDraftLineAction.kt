/*
 * Builds the callback that acts on a dish's most recent draft line. It looks up the line whose id
 * equals the dish's lastLineId in the current draft list. If both the id and the line exist, it
 * launches a coroutine that hands the line, its id and all shared screen state to
 * PreDiningSubmitLine. Otherwise the tap does nothing.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

internal fun RemoveLastDraftLineAction(
    item: PreDiningDisplayItem,
    scope: CoroutineScope,
    draftLines: MutableState<List<PreDiningLineDto>>,
    isSubmitting: MutableState<Boolean>,
    api: TekliNameApi,
    merchantOrderId: Int,
    language: AppLanguage,
    isLoading: MutableState<Boolean>,
    enabled: MutableState<Boolean>,
    disabledHint: MutableState<String>,
    showsBanquetSlots: MutableState<Boolean>,
    preOrderSlots: MutableState<List<PreOrderSlotUi>>,
    menu: MutableState<PreDiningMenuDto?>,
    preSubtotal: MutableState<String>,
    menuHint: MutableState<String?>,
    preOrderEditable: MutableState<Boolean>,
    preOrderLockBanner: MutableState<String>,
    activeCategoryId: MutableState<String?>,
    categories: MutableState<List<PreDiningDisplayCategory>>,
    displayItems: MutableState<List<PreDiningDisplayItem>>,
    cartCount: MutableIntState,
    errorMessage: MutableState<String?>,
): () -> Unit = {
    val lid = item.lastLineId
    val dl = draftLines.value.find { it.id == lid }
    if (lid != null && dl != null) {
        // Runs in the supplied scope, so the work continues after the tap returns. For example,
        // with lastLineId 7 and a draft line with id 7 present, the launch happens; if no line has
        // id 7, no launch occurs.
        scope.launch {
            // The launched coroutine's own scope is passed to invoke, so any child work belongs to
            // this launch.
            PreDiningSubmitLine(
                isSubmitting, dl, api, merchantOrderId, lid, language, isLoading, enabled, disabledHint,
                showsBanquetSlots, preOrderSlots, menu, draftLines, preSubtotal, menuHint, preOrderEditable,
                preOrderLockBanner, activeCategoryId, categories, displayItems, cartCount, errorMessage,
            ).invoke(this)
        }
    }
}
