/*
 * Asks api to refresh the wall pair code for invitationId and returns its result uncaught.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.refreshPairCodeSetup() = api.refreshWallPairCode(invitationId)
