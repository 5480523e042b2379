/*
 * Serializable payload whose fields both default to null when absent; userId maps to JSON key
 * user_id.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallLotteryWinnerPayloadDto(
    val name: String? = null,
    @SerialName("user_id") val userId: Int? = null,
)
