/*
 * Removes one unit from an existing pre-dining draft line, as a suspend function object taking a
 * CoroutineScope. It raises isSubmitting for the whole operation and sends the change on the IO
 * dispatcher. It then calls loadPreDining with the same screen state, so menu, draft lines,
 * subtotal and cart count come back from the server instead of being patched locally. Any
 * Exception from either step becomes errorMessage, and isSubmitting is cleared in every case.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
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

internal class PreDiningSubmitLine(
    private val isSubmitting: MutableState<Boolean>,
    private val line: PreDiningLineDto,
    private val api: TekliNameApi,
    private val merchantOrderId: Int,
    private val lineId: Int,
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
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Set before the try so the finally block always pairs with it, even when the request
        // throws.
        isSubmitting.value = true
        try {
            // Decrement the line, or void it when only one is left.
            withContext(Dispatchers.IO) {
                // A null qty counts as 1, so such a line is voided; for example qty 3 becomes an
                // update to 2, while qty 1 or null becomes a void.
                val quantity = line.qty ?: 1
                if (quantity > 1) {
                    api.updatePreDiningLine(
                        merchantOrderId,
                        lineId,
                        quantity - 1,
                    )
                } else {
                    api.voidPreDiningLine(merchantOrderId, lineId)
                }
            }
            // Reached only when the update or void finished without throwing; a failed request
            // skips the reload and leaves the shown lines as they were.
            loadPreDining(
                language,
                isLoading,
                api,
                merchantOrderId,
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
        } catch (throwable: Exception) {
            // Also catches failures thrown by loadPreDining; a null message sets errorMessage to
            // null.
            errorMessage.value = throwable.message
        } finally {
            // Runs on success, failure and cancellation alike.
            isSubmitting.value = false
        }
    }
}
