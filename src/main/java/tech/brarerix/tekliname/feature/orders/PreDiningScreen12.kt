/*
 * Renders the banquet pre-order sheet and holds the handlers that edit and save its meal slots.
 * Every piece of state is a MutableState owned by the caller, so writes here also update the
 * caller's other UI. The three edit handlers rewrite the whole slot list through updateSlotList,
 * changing only the slot whose slotKey matches. Saving submits all slots and rebuilds them from
 * the response. Only after that succeeds does it reload the regular pre-dining menu, resetting
 * draft lines and cart count.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.PreDiningBanquetSlotPayload
import tech.brarerix.tekliname.core.models.PreDiningBanquetSlotsRequest
import tech.brarerix.tekliname.core.models.PreDiningDisplayCategory
import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningMenuDto
import tech.brarerix.tekliname.core.models.PreOrderSlotBuilder
import tech.brarerix.tekliname.core.models.PreOrderSlotUi
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.L10nText

/**
 * Content of the banquet pre-order bottom sheet: title, subtitle and the
 * per-slot section with combo, quantity and quantity-mode controls.
 */
@Composable
internal fun ColumnScope.BanquetSheetContent(
    language: AppLanguage,
    scope: CoroutineScope,
    api: TekliNameApi,
    merchantOrderId: Int,
    preOrderSlotsState: MutableState<List<PreOrderSlotUi>>,
    isSubmittingState: MutableState<Boolean>,
    preOrderEditableState: MutableState<Boolean>,
    preOrderLockBannerState: MutableState<String>,
    errorMessageState: MutableState<String?>,
    isLoadingState: MutableState<Boolean>,
    enabledState: MutableState<Boolean>,
    disabledHintState: MutableState<String>,
    showsBanquetSlotsState: MutableState<Boolean>,
    menuState: MutableState<PreDiningMenuDto?>,
    draftLinesState: MutableState<List<PreDiningLineDto>>,
    preSubtotalState: MutableState<String>,
    menuHintState: MutableState<String?>,
    activeCategoryIdState: MutableState<String?>,
    categoriesState: MutableState<List<PreDiningDisplayCategory>>,
    displayItemsState: MutableState<List<PreDiningDisplayItem>>,
    cartCountState: MutableIntState,
) {
    // Delegated locals read and write the caller's holders on each access, so the handlers below
    // see current values at call time rather than values captured at first composition.
    var preOrderSlots by preOrderSlotsState
    var isSubmitting by isSubmittingState
    val preOrderEditable by preOrderEditableState
    val preOrderLockBanner by preOrderLockBannerState
    var errorMessage by errorMessageState
    var isLoading by isLoadingState
    var enabled by enabledState
    var disabledHint by disabledHintState
    var showsBanquetSlots by showsBanquetSlotsState
    var menu by menuState
    var draftLines by draftLinesState
    var preSubtotal by preSubtotalState
    var menuHint by menuHintState
    var activeCategoryId by activeCategoryIdState
    var categories by categoriesState
    var displayItems by displayItemsState
    var cartCount by cartCountState

    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        L10nText(
            resId = R.string.pre_dining_banquet_sheet_title,
            language = language,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        L10nText(
            resId = R.string.pre_dining_banquet_sheet_sub,
            modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // getOrNull returns null for an index outside combos, so selectedComboIndex still moves
        // but selectedComboId keeps its previous value; with two combos, index 5 leaves the old id
        // in place.
        val onSlotSelectCombo: (String, Int) -> Unit = remember {
            { slotKey, comboIdx ->
                updateSlotList(preOrderSlotsState) { slots ->
                    slots.map { slot ->
                        if (slot.slotKey == slotKey) {
                            val linked = slot.combos.getOrNull(comboIdx)
                            slot.copy(
                                selectedComboIndex = comboIdx,
                                selectedComboId = linked?.id ?: slot.selectedComboId,
                            )
                        } else slot
                    }
                }
            }
        }
        val onSlotAdjustQty: (String, Int) -> Unit = remember {
            { slotKey, delta ->
                updateSlotList(preOrderSlotsState) { slots ->
                    slots.map { slot ->
                        // Quantities derived from RSVPs cannot be adjusted by hand
                        if (slot.slotKey == slotKey && slot.qtyMode != "rsvp_derived") {
                            // Clamped to the slot's range: qty 3 with delta -5 and minQty 1 gives
                            // 1. coerceIn throws if minQty exceeds maxQty. Setting qtyEdited is
                            // what makes the save send this quantity.
                            val next = (slot.qty + delta).coerceIn(slot.minQty, slot.maxQty)
                            slot.copy(qty = next, qtyEdited = true)
                        } else slot
                    }
                }
            }
        }
        val onSlotSetQtyMode: (String, String) -> Unit = remember {
            { slotKey, mode ->
                updateSlotList(preOrderSlotsState) { slots ->
                    slots.map { slot ->
                        if (slot.slotKey == slotKey) {
                            slot.copy(
                                qty = if (mode == "rsvp_derived") 0 else maxOf(1, slot.qty),
                                qtyMode = mode,
                            )
                        } else slot
                    }
                }
            }
        }
        // Keyed only on the values it captures directly; the states it reads go through the
        // delegates, so they need no key.
        val onSaveSlot: (String) -> Unit = remember(language, scope, api, merchantOrderId) {
            { slotKey ->
                if (!preOrderEditable) {
                    // Saving is blocked while the pre-order is locked
                    errorMessage = preOrderLockBanner.ifBlank {
                        // A blank lock banner falls back to the default locked string, and no
                        // request is launched in this branch.
                        WeddingPlanStringRes.get(R.string.pre_dining_slot_locked_default, language)
                    }
                } else {
                    scope.launch {
                        // The submitting flag reaches BanquetSlotsSection on the next
                        // recomposition and stays set until the end of this coroutine.
                        isSubmitting = true
                        errorMessage = null
                        runCatching {
                            api.submitPreDiningBanquetSlots(
                                merchantOrderId = merchantOrderId,
                                req = PreDiningBanquetSlotsRequest(
                                    slots = preOrderSlots.map { s ->
                                        PreDiningBanquetSlotPayload(
                                            slotKey = s.slotKey,
                                            selectedComboId = s.selectedComboId,
                                            qty = if (s.qtyEdited) s.qty else null,
                                            qtyOverride = null,
                                            qtyMode = s.qtyMode,
                                        )
                                    },
                                ),
                            )
                        }.onSuccess { resp ->
                            // Map response slots back to banquet UI
                            val banquet = resp.banquet
                            // The rebuilt list replaces every local edit, and a null banquet
                            // clears the slots.
                            preOrderSlots = if (banquet != null) PreOrderSlotBuilder.build(banquet, language) else emptyList()
                            // Now load the regular pre-dining menu
                            isLoading = true
                            errorMessage = null
                            // The menu reload runs only after a successful submit, in the same
                            // coroutine; its failure is reported through disabledHint, not
                            // errorMessage.
                            runCatching { api.getPreDiningMenu(merchantOrderId) }
                                .onSuccess { m ->
                                    enabled = m.enabled
                                    disabledHint = m.disabledHint?.nonBlank()
                                        ?: WeddingPlanStringRes.get(R.string.pre_dining_unavailable, language)
                                    // True only when preOrder is present and its mode equals
                                    // banquet; a null preOrder gives false.
                                    showsBanquetSlots = m.preOrder?.mode == "banquet"
                                    menu = m
                                    // Draft lines and cart count are cleared so the cart starts
                                    // empty against the freshly loaded menu.
                                    draftLines = emptyList()
                                    cartCount = 0
                                    preSubtotal = m.subtotal
                                    // Only the first category supplies the hint: its intro, else
                                    // its special note, else its English note, each passed through
                                    // nonBlank. With no categories the hint is null.
                                    menuHint = m.categories.firstOrNull()?.let { c ->
                                        c.menuIntro?.nonBlank()
                                            ?: c.specialNote?.nonBlank()
                                            ?: c.specialNoteEn?.nonBlank()
                                    }
                                    val pool = buildMerchantDiningDisplayPool(m, language)
                                    categories = pool.categories
                                    // The first category becomes active; with no categories
                                    // activeCategoryId is null.
                                    activeCategoryId = pool.categories.firstOrNull()?.id
                                    displayItems = pool.items
                                }
                                .onFailure { e ->
                                    enabled = false
                                    // The exception message becomes the hint, falling back to the
                                    // unavailable string. A disabled menu carrying that hint is
                                    // then stored, so later reads of menu see it as disabled.
                                    disabledHint = e.message?.nonBlank()
                                        ?: WeddingPlanStringRes.get(R.string.pre_dining_unavailable, language)
                                    menu = PreDiningMenuDto(enabled = false, disabledHint = disabledHint)
                                    draftLines = emptyList()
                                    cartCount = 0
                                    displayItems = emptyList()
                                    categories = emptyList()
                                }
                                .also { isLoading = false }
                        }.onFailure {
                            // preOrderEditable is read again here, so a lock that took effect
                            // during the request shows the lock banner instead of the exception
                            // message.
                            if (!preOrderEditable) {
                                errorMessage = preOrderLockBanner.ifBlank {
                                    WeddingPlanStringRes.get(R.string.pre_dining_slot_locked_default, language)
                                }
                            } else {
                                errorMessage = it.message?.nonBlank()
                                    ?: WeddingPlanStringRes.get(R.string.pre_dining_generic_error, language)
                            }
                        }
                        // runCatching catches throwables from both calls, so this reset runs after
                        // every outcome of a launched save.
                        isSubmitting = false
                    }
                }
            }
        }
        // Receives the current slots, the submitting and editable flags, and the four handlers
        // defined above.
        BanquetSlotsSection(
            preOrderSlots,
            language,
            isSubmitting,
            preOrderEditable,
            false,
            onSlotSelectCombo,
            onSlotAdjustQty,
            onSlotSetQtyMode,
            onSaveSlot,
        )
        Spacer(Modifier.height(24.dp))
    }
}

/** Replaces the slot list held in [state] with the result of [transform]. */
private fun updateSlotList(
    state: MutableState<List<PreOrderSlotUi>>,
    transform: (List<PreOrderSlotUi>) -> List<PreOrderSlotUi>,
) {
    // transform receives the current list; each handler here maps it, keeping slot order and
    // count.
    state.value = transform(state.value)
}
