/*
 * Deserializes a walk-in menu category and picks its label for a language, preferring that
 * language's name, then the other one.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class WalkInMenuCategoryDto(
    val id: Int,
    val name: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
) {
    fun displayName(lang: AppLanguage): String {
        val value =
            if (lang == AppLanguage.UG) {
                nameUg?.takeIf { it.isNotBlank() } ?: name
            } else {
                name?.takeIf { it.isNotBlank() } ?: nameUg
            }
        // When both names are null or blank, a fixed per-language placeholder is returned, so the
        // label is never empty.
        return value?.ifBlank { "" }.orEmpty().ifBlank {
            if (lang == AppLanguage.UG) "تۈر" else "分类"
        }
    }
}
