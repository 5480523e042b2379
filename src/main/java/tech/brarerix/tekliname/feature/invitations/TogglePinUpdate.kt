/*
 * Sends a moderation update that flips the comment's pin state.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

suspend fun WallControlViewModel.togglePinUpdate(item: InvitationCommentItemDto) =
    api.moderateInvitationComment(
        invitationId = invitationId,
        commentId = item.id,
        isPinned = !(item.isPinned ?: false),
    )
