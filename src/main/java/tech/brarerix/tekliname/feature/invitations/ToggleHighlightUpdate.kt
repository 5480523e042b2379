/*
 * Sends a moderation update that flips the comment's highlight state.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

suspend fun WallControlViewModel.toggleHighlightUpdate(item: InvitationCommentItemDto) =
    api.moderateInvitationComment(
        invitationId = invitationId,
        commentId = item.id,
        isHighlighted = !(item.isHighlighted ?: false),
    )
