/*
 * Models one JSON page of segment availability results.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode as an empty results list and a null has_more.
 */
@Serializable
data class SegmentAvailabilityPageDto(
    val results: List<SegmentAvailabilityItemDto> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean? = null,
)
