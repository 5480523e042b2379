/*
 * Sends the given action for one pending wall item to the api.
 */
package tech.brarerix.tekliname.feature.invitations

internal suspend fun WallControlViewModel.reviewPending(id: String, action: String) {
    api.reviewWallPending(invitationId, id, action)
}
