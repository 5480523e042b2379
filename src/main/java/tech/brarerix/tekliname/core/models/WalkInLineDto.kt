/*
 * Holds one walk-in order line decoded from JSON, with snake_case keys mapped to nullable fields,
 * and derives a display name for a given language and whether its status still allows editing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class WalkInLineDto(
    val id: Int,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("display_name") val displayNameRaw: String? = null,
    val qty: Int? = null,
    @SerialName("line_total") val lineTotal: Double? = null,
    @SerialName("guest_token") val guestToken: String? = null,
    @SerialName("is_shared") val isShared: Boolean? = null,
    val status: String? = null,
    @SerialName("status_label") val statusLabel: String? = null,
) {
    /** Uyghur prefers [name]; other languages prefer the Chinese/display name. Falls back if the pick is blank. */
    fun displayName(lang: AppLanguage): String {
        // Elvis skips only nulls, so an empty but non-null nameZh still wins here.
        val fromApi = nameZh ?: displayNameRaw ?: name
        val picked = if (lang == AppLanguage.UG) {
            name?.takeIf { it.isNotBlank() } ?: fromApi.orEmpty()
        } else {
            fromApi?.takeIf { it.isNotBlank() } ?: name.orEmpty()
        }
        // Example: lang not UG, nameZh "", name null, displayNameRaw "Lagman" gives picked "" and
        // then "Lagman".
        return picked.ifBlank { displayNameRaw ?: name ?: "" }
    }

    /**
     * Case-insensitive, and a null or empty status counts as editable, so "Draft" gives true and
     * "served" gives false.
     */
    val isEditable: Boolean
        get() = status.orEmpty().lowercase().let { it == "ordered" || it == "draft" || it.isEmpty() }
}
