/*
 * Sends the given id order as the program's new queue and returns the result.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramDto

internal suspend fun WallProgramControlViewModel.moveNext(
    program: WallProgramDto,
    ids: List<Int>
): WallProgramDto = api.reorderWallProgramQueue(invitationId, program.id, ids)
