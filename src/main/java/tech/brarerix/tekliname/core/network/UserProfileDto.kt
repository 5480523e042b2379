/*
 * Holds a user profile decoded from JSON, where missing fields default to zero or null, and picks
 * one name to show for that user.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserProfileDto(
    val id: Int = 0,
    val username: String? = null,
    val nickname: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    val phone: String? = null,
    val avatar: String? = null,
    @SerialName("user_type") val userType: Int? = null,
) {
    fun resolvedDisplayName(): String {
        val nick = nickname?.trim().orEmpty()
        val named = displayName?.trim().orEmpty()
        val userName = username?.trim().orEmpty()
        return when {
            nick.isNotEmpty() -> nick
            // Trimmed blanks count as absent, and the order is nickname, then display name only if
            // it differs from username, then username, then a fixed fallback.
            named.isNotEmpty() && named != userName -> named
            userName.isNotEmpty() -> userName
            else -> "用户"
        }
    }
}
