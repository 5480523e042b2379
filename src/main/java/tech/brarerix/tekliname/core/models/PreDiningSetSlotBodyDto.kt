package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for the pre-dining "set_slot" action.
 */
@Serializable
data class PreDiningSetSlotBodyDto(
    val action: String = "set_slot",
    @SerialName("slot_key") val slotKey: String,
    @SerialName("menu_combo_id") val menuComboId: Int,
    val qty: Int,
    @SerialName("qty_mode") val qtyMode: String,
)
