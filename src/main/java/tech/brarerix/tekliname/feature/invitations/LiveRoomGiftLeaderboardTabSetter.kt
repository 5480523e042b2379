/*
 * Forwards the selected GiftLeaderboardTab to the view model's setGiftLeaderboardTab by delegating
 * the function type.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.GiftLeaderboardTab

private class LiveRoomGiftLeaderboardTabSetter(
    private val viewModel: InvitationLiveRoomViewModel,
) : (GiftLeaderboardTab) -> Unit by viewModel::setGiftLeaderboardTab
