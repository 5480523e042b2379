/*
 * Result payload whose segment defaults to null when the JSON omits it.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class SegmentUnbookResultDto(
    val segment: WeddingPlanSegmentDto? = null
)
