/*
 * Serializable service binding option whose snake_case JSON label fields map to Kotlin properties,
 * with label() picking display text for an app language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

/** 服务绑定选项。 */
@Serializable
data class ServiceBindingOptionDto(
    val key: String,
    @SerialName("label_zh") val labelZh: String? = null,
    @SerialName("label_ug") val labelUg: String? = null,
    @SerialName("default_show_on_timeline") val defaultShowOnTimeline: Boolean? = null,
) {
    fun label(lang: AppLanguage): String = when (lang) {
        // A null or blank labelUg falls back to labelZh, then key; labelZh itself is used even
        // when blank.
        AppLanguage.UG -> labelUg?.takeIf { it.isNotBlank() } ?: labelZh ?: key
        else -> labelZh ?: key
    }
}
