/*
 * Holds a decoded phone login reply, and any field missing from the payload decodes as null.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.Serializable

@Serializable
data class PhoneLoginResponse(
    val success: Boolean? = null,
    val token: String? = null,
    val refresh: String? = null,
    val user: UserProfileDto? = null,
    val error: String? = null,
)
