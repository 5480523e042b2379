/*
 * Holds a favorite-check response: a favorited flag and an optional favorite id, defaulting to
 * false and null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FavoriteCheckResultDto(
    @SerialName("is_favorited") val isFavorited: Boolean = false,
    @SerialName("favorite_id") val favoriteId: Int? = null,
)
