/*
 * Holds one gift row from JSON, decoding the amount through FlexibleNullableDoubleSerializer, and
 * gives the row an identifier.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssistantGiftRowDto(
    val id: String? = null,
    @SerialName("giver_name") val giverName: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    @SerialName("display_amount")
    val displayAmount: Double? = null,
) {
    /**
     * Falls back from id to giver name to the data-class hash, so rows with equal fields share one
     * stableId.
     */
    val stableId: String
        get() = id ?: giverName ?: hashCode().toString()
}
