/*
 * Serializable body with two nullable fields that default to null, so either key may be absent;
 * allowRepeat maps to JSON key allow_repeat.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallLotteryDrawBodyDto(
    val pool: String? = null,
    @SerialName("allow_repeat") val allowRepeat: Boolean? = null,
)
