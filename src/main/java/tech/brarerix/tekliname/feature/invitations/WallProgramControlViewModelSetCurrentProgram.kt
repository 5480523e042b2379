/*
 * Asks the API to set the current wall program for a participant within this invitation.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramDto

internal suspend fun WallProgramControlViewModel.fetchCurrentProgram(id: Int, participantId: Int): WallProgramDto =
    api.setCurrentWallProgram(invitationId, id, participantId)
