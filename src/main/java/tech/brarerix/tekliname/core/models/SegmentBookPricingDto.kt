/*
 * Holds two optional pricing amounts mapped from snake_case JSON keys, each null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SegmentBookPricingDto(
    @SerialName("amount_due_now") val amountDueNow: Double? = null,
    @SerialName("contract_total") val contractTotal: Double? = null,
)
