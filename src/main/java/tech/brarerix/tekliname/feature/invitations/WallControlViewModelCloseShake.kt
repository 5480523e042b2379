/*
 * Asks the api to close the shake on this view model's invitation.
 */
package tech.brarerix.tekliname.feature.invitations

internal suspend fun WallControlViewModel.closeShake() {
    api.closeWallShake(invitationId)
}
