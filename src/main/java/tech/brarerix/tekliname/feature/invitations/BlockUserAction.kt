/*
 * Binds one comment and its view model into a no-argument callback that passes the whole comment
 * to blockUser.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

internal class BlockUserAction(
    private val vm: InvitationCommentsViewModel,
    private val comment: InvitationCommentItemDto,
) : () -> Unit {
    override fun invoke() {
        vm.blockUser(comment)
    }
}
