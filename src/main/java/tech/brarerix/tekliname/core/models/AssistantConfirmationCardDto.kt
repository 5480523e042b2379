/*
 * Holds a preview id and per-language summary and warning texts read from JSON, and picks the text
 * for the requested language, falling back to the other language's text when the preferred one is
 * null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class AssistantConfirmationCardDto(
    @SerialName("preview_id") val previewId: String,
    @SerialName("summary_zh") val summaryZh: String? = null,
    @SerialName("summary_ug") val summaryUg: String? = null,
    @SerialName("warning_zh") val warningZh: String? = null,
    @SerialName("warning_ug") val warningUg: String? = null,
) {
    /**
     * Never returns null: when both summaries are absent the result is an empty string.
     */
    fun summary(lang: AppLanguage): String =
        if (lang == AppLanguage.UG) {
            summaryUg ?: summaryZh ?: ""
        } else {
            summaryZh ?: summaryUg ?: ""
        }
    fun warning(lang: AppLanguage): String? {
        val w = if (lang == AppLanguage.UG) warningUg ?: warningZh else warningZh ?: warningUg
        // A blank preferred warning is not replaced by the other language; it becomes null, and a
        // non-blank one is trimmed.
        return w.takeIf { !it.isNullOrBlank() }?.trim()
    }
}
