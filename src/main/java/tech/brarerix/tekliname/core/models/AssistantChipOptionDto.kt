/*
 * Holds one assistant chip option decoded from JSON, where the localized messages and the event
 * info patch use snake_case keys, and resolves the text to show for a language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class AssistantChipOptionDto(
    val id: String,
    val label: String? = null,
    val value: String? = null,
    @SerialName("message_zh") val messageZh: String? = null,
    @SerialName("message_ug") val messageUg: String? = null,
    @SerialName("event_info_patch") val eventInfoPatch: JsonObject? = null,
) {
    fun message(lang: AppLanguage): String? {
        // UG tries the Uyghur message before the Chinese one; every other language tries Chinese
        // first.
        val preferred = if (lang == AppLanguage.UG) {
            messageUg ?: messageZh
        } else {
            messageZh ?: messageUg
        }
        // A message that is only whitespace counts as missing, so it falls through to label and
        // then value; the result is null when all four are blank or null.
        val t = preferred?.trim().orEmpty()
        if (t.isNotEmpty()) return t// 兜底：label，其次 value
        return label?.trim()?.takeIf { it.isNotEmpty() }
            ?: value?.trim()?.takeIf { it.isNotEmpty() }
    }
}
