/*
 * Sends the given action for one pending wall entry of this invitation.
 */
package tech.brarerix.tekliname.feature.invitations

suspend fun WallControlViewModel.reviewWallPending(pendingId: String, action: String) =
    api.reviewWallPending(invitationId, pendingId, action)
