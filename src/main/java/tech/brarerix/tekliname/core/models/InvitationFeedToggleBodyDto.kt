/*
 * Holds one flag, serialized under the key show_in_public_feed, that sets public feed visibility.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InvitationFeedToggleBodyDto(
    @SerialName("show_in_public_feed") val showInPublicFeed: Boolean,
)
