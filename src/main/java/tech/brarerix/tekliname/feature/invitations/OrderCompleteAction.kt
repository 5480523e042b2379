/*
 * Callback that, when invoked, asks vm to run the "complete" order action for the item's id.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

internal class OrderCompleteAction(private val vm: HostDeskViewModel, private val item: HostDeskOrderItemDto) : () -> Unit {
    override fun invoke() {
            vm.orderAction(item.id, "complete")
        }
}
