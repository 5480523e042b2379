/*
 * Asks api to start this invitation's wall shake countdown for the given seconds.
 */
package tech.brarerix.tekliname.feature.invitations

suspend fun WallControlViewModel.startShakeCountdown(seconds: Int) =
    api.startWallShakeCountdown(invitationId, seconds)
