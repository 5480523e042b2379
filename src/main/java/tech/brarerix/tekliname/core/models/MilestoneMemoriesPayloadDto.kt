package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** One page of an invitation's memories, newest first; `total` counts every page. */
@Serializable
data class MilestoneMemoriesPayloadDto(
    val memories: List<MilestoneDayMemoryItemDto> = emptyList(),
    val total: Int? = null,
)
