/*
 * Holds an optional gift rate pack, which defaults to null when the input leaves it out.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class SettlementRatesDto(
    val gift: SettlementRatePackDto? = null,
)
