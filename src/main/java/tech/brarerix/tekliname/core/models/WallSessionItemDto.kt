/*
 * Holds one session-wall row decoded from JSON with snake_case keys; every field may be absent and
 * defaults to null, and the class adds a row key, a language-aware title and a bind check.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class WallSessionItemDto(
    @SerialName("session_id") val sessionId: Int? = null,
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val status: String? = null,
    val role: String? = null,
    @SerialName("role_label") val roleLabel: String? = null,
    @SerialName("is_independent") val isIndependent: Boolean? = null,
    @SerialName("is_today") val isToday: Boolean? = null,
    @SerialName("is_upcoming") val isUpcoming: Boolean? = null,
    @SerialName("wall_permissions") val wallPermissions: WallPermissionsDto? = null,
    @SerialName("default_control_tab") val defaultControlTab: String? = null,
    @SerialName("can_open_setup") val canOpenSetup: Boolean? = null,
    @SerialName("pending_count") val pendingCount: Int? = null,
    val scene: String? = null,
    val paused: Boolean? = null,
) {
    /**
     * Uses the first id present, with a prefix so ids of different kinds never clash: session 5
     * gives "s-5", invitation 5 gives "i-5", and a row with no ids falls back to title and date.
     */
    val rowKey: String
        get() = when {
            sessionId != null -> "s-$sessionId"
            invitationId != null -> "i-$invitationId"
            else -> "t-${titleZh.orEmpty()}-${eventDate.orEmpty()}"
        }

    /**
     * A Uyghur title that is blank after trimming falls through to the trimmed Chinese title, then
     * to "Invitation".
     */
    fun title(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) {
            val u = titleUg?.trim().orEmpty()
            if (u.isNotEmpty()) return u
        }
        val z = titleZh?.trim().orEmpty()
        return z.ifBlank { "Invitation" }
    }

    /**
     * A null isIndependent counts as false here.
     */
    val needsBind: Boolean
        get() = isIndependent == true || invitationId == null
}
