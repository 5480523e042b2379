/*
 * Holds one pre-dining menu item decoded by kotlinx.serialization; only id and name are required.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent optional keys decode to null, and price stays a string rather than a number.
 */
@Serializable
data class PreDiningMenuItemDto(
    val id: Int,
    @SerialName("category_id") val categoryId: Int? = null,
    val name: String,
    val price: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("sold_out") val soldOut: Boolean? = null,
    @SerialName("is_hot") val isHot: Boolean? = null,
    @SerialName("modifier_group_ids") val modifierGroupIds: List<Int>? = null,
    @SerialName("modifier_groups") val modifierGroups: List<PreDiningModifierGroupDto>? = null,
)
