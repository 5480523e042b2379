/*
 * Serializable merchant summary for package data; each field defaults to null, so a missing JSON
 * key decodes to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The rating field uses a custom nullable double serializer.
 */
@Serializable
data class PackageMerchantSummaryDto(
    val id: Int? = null,
    val name: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val phone: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val rating: Double? = null,
    @SerialName("review_count") val reviewCount: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
