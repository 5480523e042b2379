/*
 * Serializable paging state; both fields default to null, and hasMore reads the JSON key has_more.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyPaginationDto(
    val page: Int? = null,
    @SerialName("has_more")
    val hasMore: Boolean? = null,
)
