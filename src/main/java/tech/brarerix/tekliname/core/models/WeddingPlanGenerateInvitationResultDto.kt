/*
 * Decoded reply to an invitation-generation request; every field defaults to null, so keys missing
 * from the JSON leave that field null instead of failing decoding.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeddingPlanGenerateInvitationResultDto(
    @SerialName("invitation_id") val invitationId: Int? = null,
    val plan: WeddingPlanDetailDto? = null,
    @SerialName("sync_summary") val syncSummary: PlanSyncSummaryDto? = null,
)
