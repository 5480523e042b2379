/*
 * Decoded publish result where the JSON key share_url maps to shareUrl and absent keys become
 * null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublishInvitationDataDto(
    val id: Int? = null,
    val status: String? = null,
    @SerialName("share_url") val shareUrl: String? = null,
)
