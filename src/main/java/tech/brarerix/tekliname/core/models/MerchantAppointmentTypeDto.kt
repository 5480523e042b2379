/*
 * Holds one merchant appointment service item decoded from snake_case JSON keys, with optional
 * plain, zh and ug titles, and picks a display title for a language through LocalizedField.pick.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField

/** 商家预约服务项目 */
@Serializable
data class MerchantAppointmentTypeDto(
    val id: Int,
    val title: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("duration_minutes") val durationMinutes: Int? = null,
) {
    /**
     * titleZh falls back to title when it is null, and title is passed again as the sixth
     * argument, so a plain title still reaches pick when the zh variant is missing.
     */
    fun displayTitle(language: AppLanguage): String =
        LocalizedField.pick(titleZh ?: title, titleUg, null, null, null, title, language)
}
