/*
 * Holds one calendar highlight decoded by kotlinx.serialization, with every field optional and
 * snake_case keys mapped to per-language properties; callers use stableId as a key and reason()
 * for localized text.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class AssistantCalendarHighlightDto(
    val date: String? = null,
    val score: Int? = null,
    @SerialName("reason_zh") val reasonZh: String? = null,
    @SerialName("reason_ug") val reasonUg: String? = null,
    @SerialName("lunar_label_zh") val lunarLabelZh: String? = null,
    @SerialName("lunar_label_ug") val lunarLabelUg: String? = null,
    @SerialName("lunar_tag_zh") val lunarTagZh: String? = null,
    @SerialName("lunar_tag_ug") val lunarTagUg: String? = null,
) {
    /**
     * Without a date, the data-class hashCode of all fields is used, so equal highlights share an
     * id.
     */
    val stableId: String get() = date ?: hashCode().toString()

    fun reason(lang: AppLanguage): String? {
        // UG falls back to the zh reason; any other language falls back to the ug reason.
        val raw = if (lang == AppLanguage.UG) reasonUg ?: reasonZh else reasonZh ?: reasonUg
        // A blank or whitespace-only reason becomes null.
        return raw?.trim()?.takeIf { it.isNotEmpty() }
    }
}
