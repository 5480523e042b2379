package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key gives null, not an empty list.
 */
@Serializable
data class PreDiningMenuDto(
    val categories: List<PreDiningCategoryDto>? = null,
    val items: List<PreDiningMenuItemDto>? = null,
    val combos: List<PreDiningMenuComboDto>? = null,
    @SerialName("modifier_groups") val modifierGroups: List<PreDiningModifierGroupDto>? = null,
    @SerialName("menu_template_name") val menuTemplateName: String? = null
)
