/*
 * Turns a pre-order plan and its saved selections into one UI row per slot, picking localized
 * labels and filling defaults for combo, quantity mode and quantity; a null or disabled plan
 * yields no rows.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

object PreOrderSlotBuilder {
    fun build(plan: PreOrderPlanDto?, language: AppLanguage): List<PreOrderSlotUi> {
        if (plan == null || plan.enabled != true) return emptyList()
        // If two selections share a slot key, the later one wins.
        val selectionBySlot = plan.selections.orEmpty().associateBy { it.slotKey }
        return plan.slots.orEmpty().map { slot ->
            val selection = selectionBySlot[slot.slotKey]
            // In RTL languages, show the Uyghur combo name when one is available.
            val combos = slot.combos.orEmpty().map { combo ->
                if (language.isRtl && !combo.nameUg.isNullOrBlank()) {
                    combo.copy(name = combo.nameUg)
                } else {
                    combo
                }
            }
            val selectedComboId = selection?.menuComboId
            // A missing or unmatched saved id gives -1, coerced to 0, so the first combo is
            // preselected; with no combos, selectedComboId becomes null.
            val selectedIndex = combos.indexOfFirst { it.id == selectedComboId }.coerceAtLeast(0)
            val qtyModes = slot.qtyModeOptions ?: listOf("fixed")
            // The saved mode wins, then the slot default, then the first listed option.
            val qtyMode = selection?.qtyMode
                ?: slot.defaultQtyMode
                ?: qtyModes.firstOrNull()
                ?: "fixed"
            val displayName = if (language.isRtl && !slot.labelUg.isNullOrBlank()) {
                slot.labelUg
            } else {
                slot.labelZh ?: slot.slotKey
            }
            // saved only reflects that an id was stored, even if no combo matches it; rsvp_derived
            // quantities default to 0, others to 1.
            PreOrderSlotUi(
                slotKey = slot.slotKey,
                label = displayName,
                combos = combos,
                selectedComboIndex = selectedIndex,
                selectedComboId = combos.getOrNull(selectedIndex)?.id,
                qty = selection?.qty ?: if (qtyMode == "rsvp_derived") 0 else 1,
                qtyMode = qtyMode,
                canRsvp = qtyModes.contains("rsvp_derived"),
                saved = selectedComboId != null,
                minQty = slot.minQty ?: 0,
                maxQty = slot.maxQty ?: 99,
            )
        }
    }
}
