/*
 * Turns the view model's toggleScreenCleared into a no-argument callback through function
 * delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomToggleScreenCleared(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::toggleScreenCleared
