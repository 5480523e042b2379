/*
 * Serializable request body that voids one line, identified as line_id, with the action defaulting
 * to void_line.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreDiningVoidLineBodyDto(
    val action: String = "void_line",
    @SerialName("line_id") val lineId: Int,
)
