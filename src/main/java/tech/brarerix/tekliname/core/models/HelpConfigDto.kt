/*
 * Holds help settings decoded from snake_case JSON keys, all optional, and picks the service-hours
 * or tips text for a language, falling back to the other language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class HelpConfigDto(
    @SerialName("service_phone") val servicePhone: String? = null,
    @SerialName("service_hours_zh") val serviceHoursZh: String? = null,
    @SerialName("service_hours_ug") val serviceHoursUg: String? = null,
    @SerialName("tips_zh") val tipsZh: String? = null,
    @SerialName("tips_ug") val tipsUg: String? = null
) {
    /**
     * UG prefers the trimmed UG text and every other language prefers ZH; a blank preferred value
     * such as "  " yields the other field untrimmed, or "" if both are null.
     */
    fun serviceHours(lang: AppLanguage): String = when (lang) {
        AppLanguage.UG -> (serviceHoursUg?.trim().orEmpty()).ifBlank { serviceHoursZh.orEmpty() }
        else -> (serviceHoursZh?.trim().orEmpty()).ifBlank { serviceHoursUg.orEmpty() }
    }

    /**
     * Follows the same preference and fallback order as serviceHours.
     */
    fun tips(lang: AppLanguage): String = when (lang) {
        AppLanguage.UG -> (tipsUg?.trim().orEmpty()).ifBlank { tipsZh.orEmpty() }
        else -> (tipsZh?.trim().orEmpty()).ifBlank { tipsUg.orEmpty() }
    }
}
