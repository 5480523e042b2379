/*
 * Forwards an Int to the view model's setMusicVolumePercent through function delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomMusicVolumeSetter(
    private val viewModel: InvitationLiveRoomViewModel,
) : (Int) -> Unit by viewModel::setMusicVolumePercent
