/*
 * Serializable loyalty tier; every field defaults to null, so a missing key leaves that field null
 * instead of failing the decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyTierDto(
    val id: Int? = null,
    val name: String?  = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null
)
