/*
 * Forwards a String to the view model's setCommentInput through function delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomCommentInputSetter(
    private val viewModel: InvitationLiveRoomViewModel,
) : (String) -> Unit by viewModel::setCommentInput
