/*
 * Puts the given wall program live for this invitation and returns the API's result.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramDto

internal suspend fun WallProgramControlViewModel.goLiveProgram(programId: Int): WallProgramDto =
    api.goLiveWallProgram(invitationId, programId)
