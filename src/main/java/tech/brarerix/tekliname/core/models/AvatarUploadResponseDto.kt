/*
 * Avatar upload response whose fields all default to null, so missing keys still decode, and
 * avatarUrl maps the JSON key avatar_url.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.network.UserProfileDto

@Serializable
data class AvatarUploadResponseDto(
    val success: Boolean? = null,
    val message: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val user: UserProfileDto? = null,
)
