/*
 * Asks the API to show one photo of a program, returning the updated media item.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramMediaItemDto

internal suspend fun WallProgramControlViewModel.fetchUpdatedMedia(programId: Int, photoId: Int): WallProgramMediaItemDto =
    api.showWallProgramMedia(invitationId, programId, photoId)
