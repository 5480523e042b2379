/*
 * Models a menu combo decoded from JSON, where only id and name must be present.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Price and image default to null, and the image comes from the image_url key.
 */
@Serializable
data class PreDiningMenuComboDto(
    val id: Int,
    val name: String,
    val price: String? = null,
    @SerialName("image_url") val imageUrl: String? = null
)
