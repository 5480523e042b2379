/*
 * Deletes an invitation by its raw id, without needing a list item.
 */
package tech.brarerix.tekliname.feature.invitations

internal suspend fun MyInvitationsViewModel.deleteBatchInvitationRequest(id: Int) {
    api.deleteInvitation(id)
}
