/*
 * Holds optional layout percentages read from snake_case JSON keys by kotlinx.serialization; any
 * key missing from the input leaves its field null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallSplitLayoutDto(
    @SerialName("left_pct") val leftPct: Double? = null,
    @SerialName("feed_pct") val feedPct: Double? = null,
    @SerialName("cash_pct") val cashPct: Double? = null,
    @SerialName("font_scale_pct") val fontScalePct: Double? = null,
)
