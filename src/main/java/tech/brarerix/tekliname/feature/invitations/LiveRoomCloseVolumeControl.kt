/*
 * Turns the view model's closeVolumeControl into a no-argument callback through function
 * delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomCloseVolumeControl(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::closeVolumeControl
