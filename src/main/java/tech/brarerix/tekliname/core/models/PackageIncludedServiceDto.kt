/*
 * Models one service included in a package as decoded from JSON, with every field optional and
 * defaulting to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class PackageIncludedServiceDto(
    @SerialName("service_id") val serviceId: Int? = null,
    @SerialName("service_name") val serviceName: String? = null,
    val quantity: Int? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    @SerialName("custom_price")
    val customPrice: Double? = null
) {
    /**
     * Gives an empty string, never null, when MediaUrl.absolute yields null.
     */
    fun coverUrl(): String = MediaUrl.absolute(coverImage).orEmpty()
}
