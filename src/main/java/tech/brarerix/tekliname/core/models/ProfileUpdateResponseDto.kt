/*
 * Decoded profile-update reply whose fields all default to null, so a response missing any key
 * still decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.network.UserProfileDto

@Serializable
data class ProfileUpdateResponseDto(
    val success: Boolean? = null,
    val message: String? = null,
    val user: UserProfileDto? = null,
)
