package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A pre-dining order line in its wire shape. */
@Serializable
data class PreDiningLineDto(
    val id: Int,
    @SerialName("menu_item_id") val menuItemId: Int? = null,
    @SerialName("menu_combo_id") val menuComboId: Int? = null,
    val name: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    val qty: Int? = null,
    @SerialName("unit_price") val unitPrice: String? = null,
    @SerialName("line_total") val lineTotal: String? = null,
    val status: String? = null,
)
