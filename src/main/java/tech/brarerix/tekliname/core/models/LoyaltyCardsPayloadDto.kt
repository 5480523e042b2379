/*
 * Serializable holder for loyalty cards; absent items decode to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCardsPayloadDto(
    val items: List<LoyaltyCardDto>? = null,
)
