package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramDto

/**
 * Returns null only when no program is current, none is live, and drafts is null or empty.
 */
internal suspend fun WallProgramControlViewModel.reloadProgram(current: WallProgramDto?): WallProgramDto? {
    if (current != null) {
        return api.fetchWallProgram(current.id)
    }
    // Without a current program, prefer the live one, else the first draft.
    val payload = api.fetchWallPrograms(invitationId)
    return payload.live ?: payload.drafts?.firstOrNull()
}
