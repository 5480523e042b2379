/*
 * Sends a status action for one participant of a program and returns the updated program.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramDto

internal suspend fun WallProgramControlViewModel.markProgram(
    programId: Int,
    participantId: Int,
    action: String
): WallProgramDto = api.markWallProgramStatus(invitationId, programId, participantId, action)
