/*
 * Holds a profile-shortcuts payload for kotlinx.serialization; every field has a default, so a
 * missing key decodes to an empty list or null.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileShortcutsPayloadDto(
    val shortcuts: List<String> = emptyList(),
    @SerialName("profile_shortcuts") val profileShortcuts: List<String>? = null,
    val defaults: List<String>? = null,
    val allowed: List<String>? = null,
    val min: Int? = null,
    val max: Int? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("is_custom") val isCustom: Boolean? = null
) {
    /**
     * Returns shortcuts unless it is empty, then falls back to profile_shortcuts, or an empty list
     * when that is null.
     */
    @Suppress("unused")
    fun resolvedShortcuts(): List<String> = shortcuts.ifEmpty { profileShortcuts.orEmpty() }
}
