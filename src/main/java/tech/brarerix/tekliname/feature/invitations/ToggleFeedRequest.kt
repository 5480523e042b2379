/*
 * Sets whether one invitation shows in the feed, passing the requested state straight to the API.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

internal suspend fun MyInvitationsViewModel.toggleFeedRequest(item: MyInvitationListItemDto, enabled: Boolean) {
    api.setInvitationFeedVisibility(item.numericId(), enabled)
}
