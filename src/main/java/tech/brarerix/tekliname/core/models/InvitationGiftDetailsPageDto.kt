/*
 * Serializable page of gift detail results plus an optional stats summary; missing fields
 * deserialize as null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class InvitationGiftDetailsPageDto(
    val results: List<InvitationGiftDetailItemDto>? = null,
    val stats: InvitationGiftStatsSummaryDto? = null
)
