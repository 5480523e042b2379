/*
 * Binds an item id to the manage callback as a no-argument click action.
 */
package tech.brarerix.tekliname.feature.invitations

internal class OpenManageAction(
    private val onOpenManage: (Int) -> Unit,
    private val itemId: Int,
) : Function0<Unit> {
    override fun invoke() {
        onOpenManage(itemId)
    }
}
