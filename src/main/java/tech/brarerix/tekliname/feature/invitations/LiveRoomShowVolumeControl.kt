/*
 * Turns the view model's showVolumeControl into a no-argument callback through function
 * delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomShowVolumeControl(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::showVolumeControl
