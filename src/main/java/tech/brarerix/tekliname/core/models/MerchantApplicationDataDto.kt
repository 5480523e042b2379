/*
 * Carries optional merchant application details, mapped by kotlinx.serialization to snake_case
 * JSON keys such as legal_id_number.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a missing key decodes as null instead of failing;
 * IdCardImagesDto needs its own serializer.
 */
@Serializable
data class MerchantApplicationDataDto(
    val description: String? = null,
    val features: List<String>? = null,
    @kotlinx.serialization.SerialName("established_date")
    val establishedDate: String? = null,
    @kotlinx.serialization.SerialName("license_image")
    val licenseImage: String? = null,
    @kotlinx.serialization.SerialName("id_card_images")
    val idCardImages: IdCardImagesDto? = null,
    @kotlinx.serialization.SerialName("legal_id_number")
    val legalIdNumber: String? = null
)
