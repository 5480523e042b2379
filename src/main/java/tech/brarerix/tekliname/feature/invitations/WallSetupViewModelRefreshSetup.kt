/*
 * Refetches the wall setup for invitationId with the same call as loadSetup, and exceptions
 * propagate.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.refreshSetup() = api.fetchWallSetup(invitationId)
