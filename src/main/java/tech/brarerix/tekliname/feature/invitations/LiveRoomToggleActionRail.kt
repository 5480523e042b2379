/*
 * Turns the view model's toggleActionRail into a no-argument callback through function delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomToggleActionRail(
    private val viewModel: InvitationLiveRoomViewModel,
) : () -> Unit by viewModel::toggleActionRail
