/*
 * Hides one photo in a program's media for this invitation and returns the updated item.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramMediaItemDto

internal suspend fun WallProgramControlViewModel.hideMediaUpdated(
    programId: Int,
    photoId: Int
): WallProgramMediaItemDto = api.hideWallProgramMedia(invitationId, programId, photoId)
