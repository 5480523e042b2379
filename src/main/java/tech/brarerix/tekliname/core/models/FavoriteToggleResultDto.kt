/*
 * Decodes favorite state from snake_case JSON; absent is_favorited becomes false, absent
 * favorite_count null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FavoriteToggleResultDto(
    @SerialName("is_favorited") val isFavorited: Boolean = false,
    @SerialName("favorite_count") val favoriteCount: Int? = null
)
