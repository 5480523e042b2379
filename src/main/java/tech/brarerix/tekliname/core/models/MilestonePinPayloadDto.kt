/*
 * Pairs an optional pinned invitation id with its candidates; both have defaults, so an empty JSON
 * object decodes to no pin and no candidates.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MilestonePinPayloadDto(
    @SerialName("pinned_invitation_id") val pinnedInvitationId: Int? = null,
    val candidates: List<MilestonePinCandidateDto> = emptyList(),
)
