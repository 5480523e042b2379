/*
 * Holds a serializable review preset whose displayContent picks trimmed text by language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class TemplateReviewPresetDto(
    val id: Int = 0,
    val content: String? = null,
    @SerialName("content_ug") val contentUg: String? = null,
) {
    fun displayContent(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) {
            val ug = contentUg?.trim().orEmpty()
            // Null or blank contentUg falls back to trimmed content; if both are missing the
            // result is empty.
            if (ug.isNotEmpty()) return ug
        }
        return content?.trim().orEmpty()
    }
}
