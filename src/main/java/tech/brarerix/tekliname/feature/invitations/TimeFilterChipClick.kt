/*
 * Click handler for a time-filter chip; invoking it passes its fixed filter to updateTimeFilter on
 * the view model.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

internal class TimeFilterChipClick(
    private val vm: MyInvitationsViewModel,
    private val filter: InvitationListTimeFilter,
) : () -> Unit {
    override fun invoke() {
        vm.updateTimeFilter(filter)
    }
}
