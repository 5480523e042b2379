/*
 * Turns the view model's tapLiveLike into a no-argument callback through function delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomTapLiveLike(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::tapLiveLike
