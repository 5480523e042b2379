/*
 * Carries the pre-order part of a checkout response: draft lines, their count and a subtotal, all
 * read from snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent keys decode without error; the subtotal stays text.
 */
@Serializable
data class GuestCheckoutPreOrderSummaryDto(
    val enabled: Boolean? = null,
    @SerialName("draft_lines") val draftLines: List<PreDiningLineDto>? = null,
    @SerialName("draft_count") val draftCount: Int? = null,
    @SerialName("pre_order_subtotal") val preOrderSubtotal: String? = null,
)
