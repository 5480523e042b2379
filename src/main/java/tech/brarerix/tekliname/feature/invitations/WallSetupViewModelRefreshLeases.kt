/*
 * Loads the pending lease offers for invitationId, and any failure yields an empty list.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.refreshLeases() =
    runCatching { api.fetchWallLeaseOffers(invitationId, "pending") }.getOrDefault(emptyList())
