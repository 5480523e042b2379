/*
 * Decodes one template category from JSON, with optional label_zh, label_ug and count that default
 * to null when absent, and picks a label per language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText

@Serializable
data class TemplateCategoryDto(
    val value: String,
    @SerialName("label_zh") val labelZh: String? = null,
    @SerialName("label_ug") val labelUg: String? = null,
    val count: Int? = null
) {
    /**
     * Hands both labels and the raw value to BilingualText.pick, which chooses among them for
     * lang.
     */
    fun label(lang: AppLanguage): String =
        BilingualText.pick(labelZh, labelUg, value, lang)
}
