/*
 * Binds a comment to its view model as a callback; invoking it sends only the comment's id to
 * deleteComment.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

internal class DeleteCommentAction(
    private val vm: InvitationCommentsViewModel,
    private val comment: InvitationCommentItemDto,
) : () -> Unit {
    override fun invoke() {
        vm.deleteComment(comment.id)
    }
}
