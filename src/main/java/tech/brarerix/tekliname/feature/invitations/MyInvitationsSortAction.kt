/*
 * Builds a click callback that applies the given sort through the view model.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListSort

private fun MyInvitationsSortAction(
    vm: MyInvitationsViewModel,
    sort: InvitationListSort,
): () -> Unit = { vm.updateSort(sort) }
