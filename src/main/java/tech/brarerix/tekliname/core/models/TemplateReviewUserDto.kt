package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding succeeds when any key is missing; a missing id reads as
 * 0.
 */
@Serializable
data class TemplateReviewUserDto(
    val id: Int = 0,
    val username: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    val avatar: String? = null,
) {
    // First trimmed, non-empty name not prefixed with "wx_", display name before username.
    fun resolvedName(): String =
        listOfNotNull(displayName, username)
            .mapNotNull { it.trim().takeIf { v -> v.isNotEmpty() && !v.startsWith("wx_") } }
            .firstOrNull() ?: "用户"
}
