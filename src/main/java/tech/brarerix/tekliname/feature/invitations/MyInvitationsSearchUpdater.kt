/*
 * Turns the view model's search update into a plain text-change callback.
 */
package tech.brarerix.tekliname.feature.invitations

private fun MyInvitationsSearchUpdater(vm: MyInvitationsViewModel): (String) -> Unit =
    { vm.updateSearch(it) }
