/*
 * Decodes a merchant's store record from snake_case JSON, with every field except id optional, and
 * derives a language-aware display name and a cover image URL.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class MerchantStoreMerchantDto(
    val id: Int,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val logo: String? = null,
    val rating: Double? = null,
    @SerialName("review_count") val reviewCount: Int? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("business_status") val businessStatus: String? = null,
    @SerialName("address_zh") val addressZh: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
) {
    /**
     * UG prefers nameUg and any other language prefers nameZh; a null or blank choice falls back
     * to the other name, and if both are missing the result is an empty string.
     */
    fun displayName(lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            nameUg.takeUnless { it.isNullOrBlank() } ?: nameZh.orEmpty()
        } else {
            nameZh.takeUnless { it.isNullOrBlank() } ?: nameUg.orEmpty()
        }

    /**
     * Logo is used only when coverImage is null, not when it is blank; a null result from
     * MediaUrl.absolute becomes an empty string.
     */
    fun coverUrl(): String = MediaUrl.absolute(coverImage ?: logo).orEmpty()
}
