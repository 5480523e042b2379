/*
 * Serializable giver record whose only field, an optional avatar, defaults to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class GiftLeaderboardGiverDto(val avatar: String? = null)
