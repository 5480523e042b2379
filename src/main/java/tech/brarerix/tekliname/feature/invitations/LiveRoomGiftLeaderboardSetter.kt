/*
 * Forwards a Boolean to the view model's setShowGiftLeaderboard through function delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomGiftLeaderboardSetter(
    private val viewModel: InvitationLiveRoomViewModel,
) : (Boolean) -> Unit by viewModel::setShowGiftLeaderboard
