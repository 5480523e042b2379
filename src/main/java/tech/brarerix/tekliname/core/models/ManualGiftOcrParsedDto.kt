/*
 * Serializable record of four optional values, each defaulting to null when its key is missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two of the fields map to snake_case keys through SerialName.
 */
@Serializable
data class ManualGiftOcrParsedDto(
    val amount: Double? = null,
    @SerialName("counterparty_name") val counterpartyName: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    val message: String? = null,
)
