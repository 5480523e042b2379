/*
 * Serializable profile-update body carrying only the display name, encoded under the display_name
 * key.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileUpdateBodyDto(
    @SerialName("display_name") val displayName: String
)
