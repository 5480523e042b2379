/*
 * Binds a comment to its view model as a no-argument callback that passes the whole comment to
 * toggleHighlight.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

internal class ToggleHighlightAction(
    private val vm: InvitationCommentsViewModel,
    private val comment: InvitationCommentItemDto,
) : () -> Unit {
    override fun invoke() {
        vm.toggleHighlight(comment)
    }
}
