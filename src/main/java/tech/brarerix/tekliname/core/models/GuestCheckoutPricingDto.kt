/*
 * Carries checkout money figures as nullable doubles read from snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key decodes as null, not zero.
 */
@Serializable
data class GuestCheckoutPricingDto(
    @SerialName("amount_due_now") val amountDueNow: Double? = null,
    @SerialName("contract_total") val contractTotal: Double? = null,
    @SerialName("total_paid_amount") val totalPaidAmount: Double? = null,
)
