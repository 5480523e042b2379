/*
 * Holds one help category read through kotlinx serialization, with two optional titles and its
 * questions, and picks which title to show for a given language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class HelpCategoryDto(
    val id: String,
    val icon: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    val questions: List<HelpQuestionDto> = emptyList(),
) {
    fun title(lang: AppLanguage): String = when (lang) {
        // Uses the trimmed UG title and falls back to the untrimmed ZH title when it is blank; for
        // example, titleUg "  " with titleZh "Help" gives "Help", and two nulls give "".
        AppLanguage.UG -> titleUg?.trim().orEmpty().ifBlank { titleZh.orEmpty() }
        else -> titleZh?.trim().orEmpty().ifBlank { titleUg.orEmpty() }
    }
}
