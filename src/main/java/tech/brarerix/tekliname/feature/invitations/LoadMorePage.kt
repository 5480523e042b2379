/*
 * Runs the same fetch as the initial load, for the current page value.
 */
package tech.brarerix.tekliname.feature.invitations

internal suspend fun MyInvitationsViewModel.loadMorePage() = fetchPage(page)
