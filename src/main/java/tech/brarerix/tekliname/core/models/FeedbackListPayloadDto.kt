/*
 * Decodes one page of feedback results; absent numbers become null, and an absent results array
 * becomes an empty list.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedbackListPayloadDto(
    val count: Int? = null,
    val page: Int? = null,
    @SerialName("page_size") val pageSize: Int? = null,
    val results: List<FeedbackListItemDto> = emptyList(),
)
