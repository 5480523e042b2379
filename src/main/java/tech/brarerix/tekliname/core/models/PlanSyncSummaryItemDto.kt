/*
 * One summary entry: id is required, while value and reason_id default to null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanSyncSummaryItemDto(
    val id: String,
    val value: String? = null,
    @SerialName("reason_id") val reasonId: String? = null
)
