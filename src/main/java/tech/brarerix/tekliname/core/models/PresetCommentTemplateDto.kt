/*
 * Serializable preset comment template; text() picks the content_ug variant for AppLanguage.UG,
 * otherwise the base content.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class PresetCommentTemplateDto(
    val id: Int,
    val name: String? = null,
    val content: String,
    @SerialName("content_ug") val contentUg: String? = null
) {
    fun text(lang: AppLanguage): String {
        // A blank content_ug falls back to content, which is returned untrimmed.
        val ug = contentUg?.trim().orEmpty()
        return if (lang == AppLanguage.UG && ug.isNotEmpty()) ug else content
    }
}
