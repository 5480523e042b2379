/*
 * Creates a wall program of the given kind for this invitation through the API.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramDto

internal suspend fun WallProgramControlViewModel.createProgram(kind: String): WallProgramDto =
    api.createWallProgram(invitationId, kind, true)
