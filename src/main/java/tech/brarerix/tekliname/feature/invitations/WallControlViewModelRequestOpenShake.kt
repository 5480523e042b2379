/*
 * Asks the API to open this invitation's wall shake, discarding any result.
 */
package tech.brarerix.tekliname.feature.invitations

suspend fun WallControlViewModel.requestOpenShake() {
    api.openWallShake(invitationId)
}
