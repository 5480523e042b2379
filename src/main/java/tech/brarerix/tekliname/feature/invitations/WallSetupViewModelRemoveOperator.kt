/*
 * Removes the operator with the given userId from invitationId's wall, discarding the call's
 * result so the function returns Unit.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.removeOperator(userId: Int) {
    api.removeWallOperator(invitationId, userId)
}
