/*
 * Binds an item id to the host dashboard callback as a no-argument click action.
 */
package tech.brarerix.tekliname.feature.invitations

internal class OpenHostDashboardAction(
    private val onOpenHostDashboard: (Int) -> Unit,
    private val itemId: Int,
) : Function0<Unit> {
    override fun invoke() {
        onOpenHostDashboard(itemId)
    }
}
