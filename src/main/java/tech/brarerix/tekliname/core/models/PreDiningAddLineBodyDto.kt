/*
 * Describes a request body that adds one line with snake_case JSON keys for the item, combo and
 * modifier ids.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Whether the default action and qty, or null fields, are written depends on the Json instance's
 * encodeDefaults and explicitNulls settings.
 */
@Serializable
internal data class PreDiningAddLineBodyDto(
    val action: String = "add_line",
    @SerialName("menu_item_id") val menuItemId: Int? = null,
    @SerialName("menu_combo_id") val menuComboId: Int? = null,
    @SerialName("modifier_option_ids") val modifierOptionIds: List<Int>? = null,
    val qty: Int = 1,
    val notes: String? = null,
)
