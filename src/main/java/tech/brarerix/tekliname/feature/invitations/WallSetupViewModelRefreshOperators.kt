/*
 * Fetches the operators for invitationId with the same call as loadOperators, and exceptions
 * propagate.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.refreshOperators() = api.fetchWallOperators(invitationId)
