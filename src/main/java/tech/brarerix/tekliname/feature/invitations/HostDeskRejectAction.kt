/*
 * Callback object that sends a reject decision for the captured order item's id to the view model.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

internal class HostDeskRejectAction(private val vm: HostDeskViewModel, private val item: HostDeskOrderItemDto) : () -> Unit {
    override fun invoke() {
        vm.decide(item.id, "reject")
    }
}
