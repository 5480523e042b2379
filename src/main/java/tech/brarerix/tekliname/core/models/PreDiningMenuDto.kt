package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload missing any key still decodes.
 */
@Serializable
data class PreDiningMenuDto(
    val categories: List<PreDiningCategoryDto> = emptyList(),
    val items: List<PreDiningMenuItemDto>? = null,
    val combos: List<PreDiningMenuComboDto>? = null,
    @SerialName("modifier_groups") val modifierGroups: List<PreDiningModifierGroupDto>? = null,
    @SerialName("menu_template_name") val menuTemplateName: String? = null,
    val enabled: Boolean = true,
    @SerialName("disabled_hint") val disabledHint: String? = null,
    @SerialName("pre_order") val preOrder: PreOrderPlanDto? = null,
    @SerialName("pre_order_subtotal") val subtotal: String = "0.00",
    @SerialName("draft_lines") val draftLines: List<PreDiningLineDto>? = null,
)
