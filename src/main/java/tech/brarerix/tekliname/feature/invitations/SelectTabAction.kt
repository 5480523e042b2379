/*
 * Holds a view model and a tab, and when run asks the view model to switch to that tab.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListTab

internal class SelectTabAction(
    private val vm: MyInvitationsViewModel,
    private val tab: InvitationListTab,
) : Function0<Unit> {
    override fun invoke() {
        vm.selectTab(tab)
    }
}
