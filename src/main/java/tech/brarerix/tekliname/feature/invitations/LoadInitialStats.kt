/*
 * Loads statistics for all invitations, returning null if the request or parsing throws.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationOverviewStats

internal suspend fun MyInvitationsViewModel.loadInitialStats() = runCatching {
    InvitationOverviewStats.parse(api.fetchInvitationStatistics("all"))
}.getOrNull()
