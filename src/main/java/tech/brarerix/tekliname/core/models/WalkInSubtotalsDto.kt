/*
 * Carries an optional table_subtotal number, null by default, for kotlinx.serialization to encode
 * and decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalkInSubtotalsDto(
    @SerialName("table_subtotal") val tableSubtotal: Double? = null,
)
