/*
 * Forwards an Int to the view model's onGiftTickerLaneFinished through function delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomGiftTickerLaneFinished(
    private val viewModel: InvitationLiveRoomViewModel,
) : (Int) -> Unit by viewModel::onGiftTickerLaneFinished
