/*
 * Serializable body that pairs a guest_token with a line_id; qty is null by default, and the
 * line's "void" flag defaults to false.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalkInUpdateLineBodyDto(
    @SerialName("guest_token") val guestToken: String,
    @SerialName("line_id") val lineId: Int,
    val qty: Int? = null,
    @SerialName("void") val voidLine: Boolean = false,
)
