/*
 * Serializes one required integer under the JSON key peer_user_id, and decoding fails when that
 * key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ManualGiftLinkPeerBodyDto(
    @SerialName("peer_user_id") val peerUserId: Int,
)
