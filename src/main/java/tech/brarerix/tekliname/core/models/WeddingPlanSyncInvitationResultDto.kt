/*
 * Decoded result of a plan and invitation sync; both fields default to null, so absent keys still
 * decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeddingPlanSyncInvitationResultDto(
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("sync_summary") val syncSummary: PlanSyncSummaryDto? = null,
)
