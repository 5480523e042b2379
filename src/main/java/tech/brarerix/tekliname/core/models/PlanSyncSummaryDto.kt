/*
 * Serializable plan-sync summary; absent keys decode to empty filled and missing lists and a null
 * filled_count.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanSyncSummaryDto(
    val filled: List<PlanSyncSummaryItemDto> = emptyList(),
    val missing: List<PlanSyncSummaryItemDto> = emptyList(),
    @SerialName("filled_count") val filledCount: Int? = null
)
