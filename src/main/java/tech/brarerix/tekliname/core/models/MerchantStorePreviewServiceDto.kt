/*
 * Service entry in a merchant store preview, decoded from snake_case JSON, with a name chosen per
 * language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class MerchantStorePreviewServiceDto(
    val id: Int,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    @SerialName("price_from") val priceFrom: String? = null,
) {
    /**
     * Non-UG languages prefer nameZh; a null or blank preferred name falls back to the other name,
     * else to an empty string.
     */
    fun displayName(lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            nameUg?.takeIf { it.isNotBlank() } ?: nameZh.orEmpty()
        } else {
            nameZh?.takeIf { it.isNotBlank() } ?: nameUg.orEmpty()
        }
}
