/*
 * Holds one calendar month decoded from JSON, as rows of day entries, with labels that fall back
 * to the other language and then to the year-month key.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class AssistantCalendarMonthDto(
    val year: Int? = null,
    val month: Int? = null,
    @SerialName("label_zh") val labelZh: String? = null,
    @SerialName("label_ug") val labelUg: String? = null,
    val weeks: List<List<AssistantCalendarDayDto>>? = null
) {
    /**
     * Not zero-padded, and a missing part renders as "null".
     */
    val stableId: String get() = "$year-$month"

    fun label(lang: AppLanguage): String = if (lang == AppLanguage.UG) (labelUg ?: labelZh ?: stableId) else (labelZh ?: labelUg ?: stableId)
}
