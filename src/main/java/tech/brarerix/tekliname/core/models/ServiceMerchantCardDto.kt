/*
 * Holds a service merchant's card data decoded from serialized input, with every field optional,
 * and derives a display name for the chosen language and an avatar URL.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField
import tech.brarerix.tekliname.core.MediaUrl

/**
 * Snake_case keys map through SerialName, rating is read with FlexibleNullableDoubleSerializer,
 * and any field absent from the input stays null.
 */
@Serializable
data class ServiceMerchantCardDto(
    val id: Int? = null,
    val avatar: String? = null,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val rating: Double? = null,
    @SerialName("review_count") val reviewCount: Int? = null,
    val phone: String? = null,
    @SerialName("booking_rules") val bookingRules: MerchantBookingRulesDto? = null
) {
    // The Chinese name falls back to the plain name when it is missing.
    fun displayName(lang: AppLanguage): String =
        LocalizedField.pick(nameZh ?: name, nameUg, null, null, null, name, lang)

    /**
     * An absent result from MediaUrl.absolute becomes an empty string, so callers always get a
     * non-null value.
     */
    fun avatarUrl(): String = MediaUrl.absolute(avatar).orEmpty()
}
