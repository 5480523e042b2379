/*
 * Asks the api for live comments on the current invitation after the view model's two cursors, one
 * for real and one for preset comments; it passes them as held and does not change them.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationLiveCommentsPage

internal suspend fun InvitationLiveRoomViewModel.refreshCommentsPage(): InvitationLiveCommentsPage =
    api.fetchLiveComments(
        invitationId = invitationId,
        sinceRealId = liveCommentsSinceRealId,
        sincePresetId = liveCommentsSincePresetId
    )
