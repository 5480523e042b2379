/*
 * Serializable response whose new invitation id may arrive under either id or invitation_id.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateInvitationResult(
    val id: Int? = null,
    @SerialName("invitation_id") val invitationId: Int? = null,
) {
    /**
     * Prefers id, else invitation_id: {invitation_id: 5} gives 5; both absent gives null.
     */
    fun resolvedId(): Int? = id ?: invitationId
}
