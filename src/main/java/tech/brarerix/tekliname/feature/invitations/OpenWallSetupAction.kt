/*
 * Binds an item id to the wall setup callback as a no-argument click action.
 */
package tech.brarerix.tekliname.feature.invitations

internal class OpenWallSetupAction(
    private val onOpenWallSetup: (Int) -> Unit,
    private val itemId: Int,
) : Function0<Unit> {
    override fun invoke() {
        onOpenWallSetup(itemId)
    }
}
