/*
 * Asks the api to block the comment's author, sending the comment id and userId together.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

internal suspend fun WallControlViewModel.blockCommentUser(comment: InvitationCommentItemDto) {
    api.blockInvitationCommentUser(invitationId, comment.id, comment.userId)
}
