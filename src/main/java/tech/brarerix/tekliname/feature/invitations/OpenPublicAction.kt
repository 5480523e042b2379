/*
 * Binds an item id to the public view callback as a no-argument action.
 */
package tech.brarerix.tekliname.feature.invitations

internal class OpenPublicAction(
    private val onOpenPublic: (Int) -> Unit,
    private val itemId: Int,
) : Function0<Unit> {
    override fun invoke() {
        onOpenPublic(itemId)
    }
}
