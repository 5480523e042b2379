/*
 * Fetches the wall setup through api for the view model's invitationId.
 */
package tech.brarerix.tekliname.feature.invitations

suspend fun WallControlViewModel.fetchWallSetup() = api.fetchWallSetup(invitationId)
