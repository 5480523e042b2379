/*
 * Posts the comment text to this invitation and returns the comment item from the API.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

internal suspend fun InvitationLiveRoomViewModel.postSubmittedComment(trimmed: String): InvitationCommentItemDto =
    api.postInvitationComment(invitationId, trimmed)
