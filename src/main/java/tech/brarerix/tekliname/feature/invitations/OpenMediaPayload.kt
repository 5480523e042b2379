/*
 * Fetches the media list of one program for this invitation, filtered by passing the participant's
 * id as registrationId.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramMediaListPayloadDto
import tech.brarerix.tekliname.core.models.WallProgramParticipantDto

internal suspend fun WallProgramControlViewModel.openMediaPayload(
    programId: Int,
    participant: WallProgramParticipantDto
): WallProgramMediaListPayloadDto = api.listWallProgramMedia(invitationId, programId, registrationId = participant.id)
