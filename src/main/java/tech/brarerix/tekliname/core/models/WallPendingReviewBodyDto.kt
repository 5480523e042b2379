/*
 * Holds a pending id and an action string; kotlinx serialization encodes the id under the key
 * "pending_id".
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallPendingReviewBodyDto(
    @SerialName("pending_id") val pendingId: String,
    val action: String,
)
