/*
 * Fetches the page numbered by the view model's current page field.
 */
package tech.brarerix.tekliname.feature.invitations

internal suspend fun MyInvitationsViewModel.loadInitialPage() = fetchPage(page)
