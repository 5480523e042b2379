package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListSort

internal class SortChipClick(
    private val vm: MyInvitationsViewModel,
    private val sort: InvitationListSort,
) : () -> Unit {
    /**
     * Forwards this chip's sort to the view model when the chip is clicked.
     */
    override fun invoke() {
        vm.updateSort(sort)
    }
}
