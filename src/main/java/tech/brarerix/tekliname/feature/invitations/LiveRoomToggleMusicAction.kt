/*
 * Turns the view model's toggleMusic into a no-argument callback through function delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomToggleMusicAction(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::toggleMusic
