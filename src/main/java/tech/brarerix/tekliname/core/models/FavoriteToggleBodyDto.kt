/*
 * Carries a favorite's type and object id plus optional descriptive fields, serialized by kotlinx
 * with snake_case JSON keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only favoriteType and objectId are required; omitted JSON keys for the others decode as null.
 */
@Serializable
data class FavoriteToggleBodyDto(
    @SerialName("favorite_type") val favoriteType: String,
    @SerialName("object_id") val objectId: Int,
    @SerialName("object_name") val objectName: String? = null,
    @SerialName("object_description") val objectDescription: String? = null,
    @SerialName("object_image") val objectImage: String? = null,
    @SerialName("object_price") val objectPrice: Double? = null,
    @SerialName("object_category") val objectCategory: String? = null
)
