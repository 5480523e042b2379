/*
 * Serializable page of loyalty transactions plus pagination data; either field defaults to null
 * when it is absent from the input.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyPointsHistoryPayloadDto(
    val items: List<LoyaltyTransactionDto>? = null,
    val pagination: LoyaltyPaginationDto? = null,
)
