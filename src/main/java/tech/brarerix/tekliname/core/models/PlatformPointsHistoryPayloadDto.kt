/*
 * Models one decoded points-history payload made of a list of records, stats, a page number and a
 * has_next flag.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because every field is nullable and defaults to null, a payload missing any of these keys still
 * decodes.
 */
@Serializable
data class PlatformPointsHistoryPayloadDto(
    val results: List<PlatformPointsRecordDto>? = null,
    val stats: PlatformPointsStatsDto? = null,
    val page: Int? = null,
    @SerialName("has_next") val hasNext: Boolean? = null,
)
