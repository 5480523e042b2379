package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** The points tasks of the membership centre (daily check-in among them) and the points summary. */
@Serializable
data class PlatformPointsTasksPayloadDto(
    val tasks: List<PlatformPointsTaskDto>? = null,
    val stats: PlatformPointsStatsDto? = null,
)
