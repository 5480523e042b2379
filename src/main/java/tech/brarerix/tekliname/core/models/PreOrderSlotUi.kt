package tech.brarerix.tekliname.core.models

data class PreOrderSlotUi(
    val slotKey: String,
    val label: String,
    val combos: List<PreOrderSlotComboDto>,
    val selectedComboIndex: Int,
    val selectedComboId: Int?,
    val qty: Int,
    val qtyMode: String,
    val canRsvp: Boolean,
    val saved: Boolean,
    val minQty: Int,
    val maxQty: Int,
    val qtyEdited: Boolean = false,
) {
    /**
     * An out-of-range selectedComboIndex falls back to the first combo; with no combos the name is empty and
     * selectedCombo is null.
     */
    val selectedComboName: String
        get() = combos.getOrNull(selectedComboIndex)?.displayLabel()
            ?: combos.firstOrNull()?.displayLabel().orEmpty()

    val selectedCombo: PreOrderSlotComboDto?
        get() = combos.getOrNull(selectedComboIndex) ?: combos.firstOrNull()
}
