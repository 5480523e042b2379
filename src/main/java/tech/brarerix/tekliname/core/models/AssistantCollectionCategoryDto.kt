/*
 * Serializable category record holding optional Chinese and Uyghur labels and start messages.
 * title chooses a label for the app language, and startMessage prefers the stored message before
 * falling back to a phrase built from that title.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField

@Serializable
data class AssistantCollectionCategoryDto(
    val slug: String? = null,
    val id: String? = null,
    @SerialName("label_zh") val labelZh: String? = null,
    @SerialName("label_ug") val labelUg: String? = null,
    @SerialName("message_zh") val messageZh: String? = null,
    @SerialName("message_ug") val messageUg: String? = null,
) {
    /**
     * The Chinese slot falls back to slug and then id, and the final argument is slug, then id,
     * then an empty string.
     */
    fun title(lang: AppLanguage): String =
        LocalizedField.pick(labelZh ?: slug ?: id, labelUg, null, null, null, slug ?: id ?: "", lang)

    /** 优先对应界面语言的 `message_*`，无则互换兜底；都为空时按标题拼出默认消息。 */
    fun startMessage(lang: AppLanguage): String {
        val preferred = when (lang) {
            AppLanguage.UG -> messageUg ?: messageZh
            else -> messageZh ?: messageUg
        }
        // A whitespace-only message counts as absent, so it yields the title-based default
        // instead.
        if (!preferred.isNullOrBlank()) return preferred.trim()
        val t = title(lang)
        return when (lang) {
            AppLanguage.UG -> "$t تەكلىپنامىسى ياسىماقچى"
            else -> "我想做${t}请帖"
        }
    }
}
