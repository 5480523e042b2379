/*
 * Holds one batch of guest comments waiting for review, with their count.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WallPendingPayloadDto(
    val items: List<WallPendingCommentDto>? = null,
    val count: Int? = null,
)
