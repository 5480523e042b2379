/*
 * Decodes one recent check-in from snake_case JSON keys; only id is required, and the other fields
 * become null when missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class CheckinRecentItemDto(
    val id: Int,
    @SerialName("user_name") val userName: String? = null,
    @SerialName("user_avatar") val userAvatar: String? = null,
    @SerialName("checked_in_at") val checkedInAt: String? = null,
) {
    /**
     * Hands the raw avatar value to MediaUrl.absolute.
     */
    fun avatarUrl(): String? = MediaUrl.absolute(userAvatar)
}
