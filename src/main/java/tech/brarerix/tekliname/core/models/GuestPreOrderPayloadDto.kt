/*
 * Holds a guest's pre-order settings, menu and draft lines, with snake_case keys mapped to Kotlin
 * names through SerialName.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input that lacks a key still decodes.
 */
@Serializable
data class GuestPreOrderPayloadDto(
    val enabled: Boolean? = null,
    val menu: PreDiningMenuDto? = null,
    @SerialName("draft_lines") val draftLines: List<PreDiningLineDto>? = null,
    @SerialName("draft_count") val draftCount: Int? = null,
    @SerialName("pre_order_subtotal") val preOrderSubtotal: String? = null,
)
