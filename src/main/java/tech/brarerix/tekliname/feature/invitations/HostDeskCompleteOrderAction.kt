/*
 * Callback object that asks the view model to run the complete action on the captured order item's
 * id.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

internal class HostDeskCompleteOrderAction(private val vm: HostDeskViewModel, private val item: HostDeskOrderItemDto) : () -> Unit {
    override fun invoke() {
        vm.orderAction(item.id, "complete")
    }
}
