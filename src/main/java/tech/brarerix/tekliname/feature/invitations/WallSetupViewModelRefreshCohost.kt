/*
 * Loads the pending cohost offers for invitationId and returns an empty list instead of throwing
 * if the call fails.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.refreshCohost() =
    runCatching { api.fetchWallCohostOffers(invitationId, "pending") }.getOrDefault(emptyList())
