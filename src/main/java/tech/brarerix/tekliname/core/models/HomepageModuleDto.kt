/*
 * Serializable mapping of a homepage module record, where every field is nullable with a null
 * default so missing keys decode to null; computed getters turn these into non-null values, and
 * displayTitle chooses a trimmed custom title by language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class HomepageModuleDto(
    @SerialName("id") val backendId: Int? = null,
    @SerialName("module_type") val moduleType: String? = null,
    @SerialName("module_name") val moduleName: String? = null,
    @SerialName("custom_title") val customTitle: String? = null,
    @SerialName("custom_title_zh") val customTitleZh: String? = null,
    @SerialName("custom_title_ug") val customTitleUg: String? = null,
    @SerialName("order") val order: Int? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
) {
    val typeKey: String get() = moduleType ?: ""
    /**
     * A null isActive counts as enabled; only an explicit false disables.
     */
    val enabled: Boolean get() = isActive != false

    fun displayTitle(fallback: String, language: AppLanguage): String {
        // customTitle wins over customTitleZh, and blank or whitespace-only titles are skipped.
        val zhOrCustom = listOfNotNull(
            customTitle?.trim()?.takeIf { it.isNotEmpty() },
            customTitleZh?.trim()?.takeIf { it.isNotEmpty() },
        ).firstOrNull()
        val ug = customTitleUg?.trim()?.takeIf { it.isNotEmpty() }
        return when (language) {
            // UG uses only customTitleUg, never customTitle, and falls back when it is blank.
            AppLanguage.UG -> ug ?: fallback
            else -> zhOrCustom ?: fallback
        }
    }
}
