/*
 * Carries one saved pre-order choice for a slot, decoded from snake_case JSON keys, with prices
 * kept as strings.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the payload still decode.
 */
@Serializable
data class PreOrderSelectionDto(
    @SerialName("slot_key") val slotKey: String = "",
    @SerialName("line_id") val lineId: Int? = null,
    @SerialName("menu_combo_id") val menuComboId: Int? = null,
    @SerialName("combo_name") val comboName: String? = null,
    val qty: Int? = null,
    @SerialName("qty_mode") val qtyMode: String? = null,
    @SerialName("unit_price") val unitPrice: String? = null,
    @SerialName("line_total") val lineTotal: String? = null,
)
