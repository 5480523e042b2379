/*
 * Fetches the wall operators for the view model's invitationId, and any exception reaches the
 * caller.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.loadOperators() = api.fetchWallOperators(invitationId)
