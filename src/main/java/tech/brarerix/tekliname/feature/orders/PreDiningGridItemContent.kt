/*
 * Renders one dish cell of a lazy grid. It casts the entry at the given index to a dish, builds
 * three callbacks for tapping, removing the last line and opening the modifier picker, and passes
 * them to PreDiningDishGridCard along with the current submitting flag. The class holds one set of
 * screen state holders, and every callback it builds writes into those same holders, so all cells
 * from one instance share that state.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi

class PreDiningGridItemContent(
    private val items: List<Any>,
    private val language: AppLanguage,
    private val scope: CoroutineScope,
    private val api: TekliNameApi,
    private val merchantOrderId: Int,
    private val isSubmitting: MutableState<Boolean>,
    private val selectedModifiers: SnapshotStateMap<Int, Int>,
    private val pickerQty: MutableIntState,
    private val pickerDish: MutableState<PreDiningDisplayItem?>,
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
) {
    /**
     * The index must fall within items, otherwise the list lookup throws.
     */
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, index: Int) {
        with(itemScope) {
            // Every entry reached here must be a PreDiningDisplayItem, because any other type
            // throws ClassCastException.
            val item = items[index] as PreDiningDisplayItem
            // Reading the flag during composition subscribes this cell to it, so the card is
            // recomposed with the fresh value whenever submitting starts or ends.
            val submitting = isSubmitting.value
            // Rebuilt only when the dish or one of these inputs changes. The state holders are not
            // keys, so the callback reads their values when it runs, not when it is built.
            val onTap = remember(item, scope, api, merchantOrderId, language) {
                PreDiningDishSelection(
                    item, selectedModifiers, scope, pickerQty, pickerDish, isSubmitting, api,
                    merchantOrderId, language, isLoading, enabled, disabledHint, showsBanquetSlots,
                    preOrderSlots, menu, draftLines, preSubtotal, menuHint, preOrderEditable,
                    preOrderLockBanner, activeCategoryId, categories, displayItems, cartCount, errorMessage,
                )
            }
            // Uses the same keys as onTap, so both callbacks are rebuilt together when the dish or
            // the connection inputs change.
            val onRemoveLast = remember(item, scope, api, merchantOrderId, language) {
                RemoveLastDraftLineAction(
                    item, scope, draftLines, isSubmitting, api, merchantOrderId, language, isLoading,
                    enabled, disabledHint, showsBanquetSlots, preOrderSlots, menu, preSubtotal, menuHint,
                    preOrderEditable, preOrderLockBanner, activeCategoryId, categories, displayItems,
                    cartCount, errorMessage,
                )
            }
            // Keyed on the dish alone, because every other argument is a state holder that is read
            // on each tap.
            val onPickModifiers = remember(item) {
                ResetModifierPickerAction(selectedModifiers, item, pickerQty, pickerDish)
            }
            PreDiningDishGridCard(
                item = item,
                language = language,
                isSubmitting = submitting,
                onTap = onTap,
                onRemoveLast = onRemoveLast,
                onPickModifiers = onPickModifiers,
            )
        }
    }
}
