package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One banquet slot as saved: its combo, and a table count only when it was edited by hand. */
@Serializable
data class PreDiningBanquetSlotPayload(
    @SerialName("slot_key") val slotKey: String,
    @SerialName("menu_combo_id") val selectedComboId: Int? = null,
    val qty: Int? = null,
    @SerialName("qty_override") val qtyOverride: Int? = null,
    @SerialName("qty_mode") val qtyMode: String,
)
