/*
 * Fetches the wall setup for the view model's invitationId without catching any exception.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.loadSetup() = api.fetchWallSetup(invitationId)
