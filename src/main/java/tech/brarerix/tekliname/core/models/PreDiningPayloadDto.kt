/*
 * Holds a pre-dining payload for kotlinx.serialization; every field defaults to null, so JSON
 * without a key still decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName annotations map the snake_case JSON keys, and the subtotal stays a String.
 */
@Serializable
data class PreDiningPayloadDto(
    val enabled: Boolean? = null,
    val menu: PreDiningMenuDto? = null,
    @SerialName("draft_lines") val draftLines: List<PreDiningLineDto>? = null,
    @SerialName("pre_order_subtotal") val preOrderSubtotal: String? = null,
    @SerialName("draft_count") val draftCount: Int? = null,
    @SerialName("pre_order_plan") val preOrderPlan: PreOrderPlanDto? = null,
)
