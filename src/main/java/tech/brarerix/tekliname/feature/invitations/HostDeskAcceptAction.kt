/*
 * Callback object that sends an accept decision for the captured order item's id to the view
 * model.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

internal class HostDeskAcceptAction(private val vm: HostDeskViewModel, private val item: HostDeskOrderItemDto) : () -> Unit {
    override fun invoke() {
        vm.decide(item.id, "accept")
    }
}
