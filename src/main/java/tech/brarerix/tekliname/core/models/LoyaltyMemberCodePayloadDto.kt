/*
 * Serializable payload pairing an optional member_code with an optional customer card, each null
 * when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyMemberCodePayloadDto(
    @SerialName("member_code") val memberCode: String? = null,
    val customer: LoyaltyCardDto? = null,
)
