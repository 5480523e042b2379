/*
 * Deletes one comment by id from this view model's invitation through the api.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

internal suspend fun WallControlViewModel.deleteComment(comment: InvitationCommentItemDto) {
    api.deleteInvitationComment(invitationId, comment.id)
}
