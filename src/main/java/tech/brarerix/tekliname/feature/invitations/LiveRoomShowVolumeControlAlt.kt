/*
 * Also turns showVolumeControl into a no-argument callback, the same as LiveRoomShowVolumeControl.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomShowVolumeControlAlt(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::showVolumeControl
