/*
 * Carries the amount_due_now value from JSON, which stays null when that key is missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SegmentOrderPricingDto(
    @SerialName("amount_due_now") val amountDueNow: Double? = null,
)
