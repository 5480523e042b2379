package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of assistant sessions. */
@Serializable
data class AssistantSessionListPayloadDto(
    val items: List<AssistantSessionSummaryDto>? = null,
    @SerialName("has_more") val hasMore: Boolean? = null,
    val total: Int? = null,
)
