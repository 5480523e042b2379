/*
 * Decodes a help entry with optional zh and ug question and answer text, and picks one variant per
 * app language, with fallback.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class HelpQuestionDto(
    val id: String,

    @SerialName("question_zh")
    val questionZh: String? = null,

    @SerialName("question_ug")
    val questionUg: String? = null,

    @SerialName("answer_zh")
    val answerZh: String? = null,

    @SerialName("answer_ug")
    val answerUg: String? = null,
) {
    /** مەswal mews mawu tili boyniche qayturidu. */
    fun question(lang: AppLanguage): String {
        return when (lang) {
            // UG trims its own text; if that is null or blank, the untrimmed zh text is used, so
            // questionUg " " with questionZh "Q" gives "Q".
            AppLanguage.UG -> questionUg?.trim().orEmpty().ifBlank { questionZh.orEmpty() }
            else           -> questionZh?.trim().orEmpty().ifBlank { questionUg.orEmpty() }
        }
    }

    /** Jawab mews mawu tili boyniche qayturidu. */
    fun answer(lang: AppLanguage): String {
        // Same fallback as question(); any language other than UG prefers the zh field.
        return when (lang) {
            AppLanguage.UG -> answerUg?.trim().orEmpty().ifBlank { answerZh.orEmpty() }
            else           -> answerZh?.trim().orEmpty().ifBlank { answerUg.orEmpty() }
        }
    }
}
