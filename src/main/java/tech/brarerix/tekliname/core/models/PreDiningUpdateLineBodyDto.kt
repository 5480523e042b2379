/*
 * Serializable request body that sets a new quantity for one line, identified on the wire by the
 * key line_id.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreDiningUpdateLineBodyDto(
    val action: String = "update_line",
    @SerialName("line_id") val lineId: Int,
    val qty: Int,
)
