/*
 * Serializable modifier option; price_delta stays a string and defaults to null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreDiningModifierOptionDto(
    val id: Int,
    val name: String,
    @SerialName("price_delta") val priceDelta: String? = null,
)
