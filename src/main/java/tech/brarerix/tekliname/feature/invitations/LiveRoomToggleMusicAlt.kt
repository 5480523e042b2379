/*
 * Also turns toggleMusic into a no-argument callback, the same as LiveRoomToggleMusicAction.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomToggleMusicAlt(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::toggleMusic
